/*
 * Fills asset list rows for a ListView, reusing recycled views. Each row shows code, status and
 * name, then one line built from serial number, brand and model and one from location name and
 * tree. Either of those two lines is hidden when it has no text.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlarix.ronesanstsy.R;
import com.lanlarix.ronesanstsy.model.Entity;

import java.util.List;

/*
 * The asset list: code, status, name, serial no / brand / model and space.
 */
public class EntityListAdapter extends ModelListAdapter<Entity> {

    public EntityListAdapter(Activity activity, List<Entity> entities) {
        super(activity, entities);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A recycled view is refilled in full below, so no field can keep a previous asset's text.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_entity, parent, false);
        }
        Entity entity = mItems.get(index);

        TextView code = view.findViewById(R.id.entityCode);
        TextView status = view.findViewById(R.id.entityStatus);
        TextView name = view.findViewById(R.id.entityName);
        TextView serial = view.findViewById(R.id.entitySerial);
        TextView space = view.findViewById(R.id.entitySpace);

        code.setText(entity.code != null ? entity.code : "");
        status.setText(entity.status != null ? entity.status : "");
        name.setText(entity.name != null ? entity.name : "");

        // A non-empty serialNo wins and seriNo is the fallback; if both are empty the "Seri No"
        // part is left out.
        String serialNo = entity.serialNo != null && !entity.serialNo.isEmpty() ? entity.serialNo : entity.seriNo;
        // Joins the serial part and "brand model" with two spaces: serialNo "A12", brand "X" and
        // model null give "Seri No: A12  X".
        String serialText = join(serialNo != null && !serialNo.isEmpty() ? "Seri No: " + serialNo : null,
                join(entity.brand, entity.model, " "), "  ");
        serial.setText(serialText);
        serial.setVisibility(serialText.isEmpty() ? View.GONE : View.VISIBLE);

        // Location name and tree go on two lines behind a single "Mahal: " prefix; both empty
        // hides the view.
        String spaceText = join(entity.locName, entity.locTree, "\n");
        space.setText(spaceText.isEmpty() ? "" : "Mahal: " + spaceText);
        space.setVisibility(spaceText.isEmpty() ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Null and empty count as missing; the separator is used only when both parts are present.
     * join(null, "b", " ") gives "b" and join(null, null, " ") gives "".
     */
    private static String join(String first, String second, String separator) {
        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();
        if (hasFirst && hasSecond) {
            return first + separator + second;
        }
        return hasFirst ? first : (hasSecond ? second : "");
    }
}
