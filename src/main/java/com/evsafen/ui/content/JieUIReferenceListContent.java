/*
 * Shows the comma-separated entries of the reference string resource as plain rows with an info
 * icon, and tapping a row does nothing.
 */
package com.evsafen.ui.content;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIListItemViewHolder;

public class JieUIReferenceListContent extends JieUIListContent {
    @Override
    protected int getItemViewSource() {
        return R.layout.jie_ui_layout_reference_list_item;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        /*
        參考資源區
         */
        String array = JieResource.getString(R.string.reference);
        // A string with no comma adds no rows, so a single entry is not shown; for example, "A,B"
        // gives two rows.
        if (array.contains(",")) {
            addAllItems(JieArrayListTools.arrayToList(array.split(",")));
        }
    }

    @Override
    protected void setItemViewHolder(JieUIListItemViewHolder holder, int position) {
        String data = getItem(position).toString();
        holder.iconImageView.setImageResource(R.drawable.ic_info);
        holder.iconImageView.setColorFilter(JieColor.grayDark);
        holder.titleTextView.setText(data);
        // Reference rows show only their title, with the description and value hidden.
        holder.descTextView.setVisibility(View.GONE);
        holder.valueTextView.setVisibility(View.GONE);
    }

    @Override
    protected void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position) {
    }
}
