/*
 * Reads the entity code from the activity's launching intent and builds a ViewPager with three
 * child fragments for work orders, cases and overhauls. Each child gets the code by direct field
 * assignment when it is created, before the pager shows it, so the code must be known before
 * setupViewPager runs.
 */
package com.lanlarix.ronesanstsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanlarix.ronesanstsy.adapter.ViewPagerAdapter;
import com.lanlarix.ronesanstsy.model.Entity;

public class EntityRecordFragment extends Fragment {
    TextView title;
    public String entityCode;
    public Entity entity;
    EntityWorkordersFragment workordersFragment;
    EntityCaseFragment caseFragment;
    EntityOverhaulFragment overhaulFragment;
    private ViewPager viewPager;

    public EntityRecordFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entity_records_fragment_layout, container, false);
        title = (TextView) rootView.findViewById(R.id.emptyText);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        Intent intent = getActivity().getIntent();
        // Missing extra leaves entityCode null, and that null is handed to every child.
        entityCode = intent.getStringExtra("entityCode");
        setupViewPager();
        return rootView;
    }

    private void setupViewPager() {
        // Child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        workordersFragment = new EntityWorkordersFragment();
        // Assigned before the child is shown, since its first load in onCreateView reads this
        // field.
        workordersFragment.entityCode = entityCode;

        caseFragment = new EntityCaseFragment();
        caseFragment.entityCode = entityCode;

        overhaulFragment = new EntityOverhaulFragment();
        overhaulFragment.entityCode = entityCode;

        adapter.addFragment(workordersFragment);
        adapter.addFragment(caseFragment);
        adapter.addFragment(overhaulFragment);
        // Pages are registered in a fixed order: work orders, cases, then overhauls.
        viewPager.setAdapter(adapter);
    }
}
