/*
 * A base RecyclerView row holder that looks up a fixed tree of views and gives them default
 * styling. The tree runs from itemLayout to contentLayout and adLayout, and inside contentLayout
 * to the icon, text, edit and line views. Every lookup is guarded, so any view missing from the
 * inflated layout leaves its field null. Code using a field must either know the layout has that
 * view or check for null. The value label also splits its own text onto two lines through a text
 * watcher whenever certain lengths are set.
 */
package com.evsafen.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;

public class JieUIListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Every view field is public and stays null unless its lookup in the constructor succeeds.
     */
    public RelativeLayout itemLayout = null;
    public RelativeLayout contentLayout = null;
    public RelativeLayout adLayout = null;

    public RelativeLayout iconLayout = null;
    public TextView tagTextView = null;

    public RelativeLayout iconImageLayout = null;
    public ImageView iconImageView = null;
    public RelativeLayout textLayout = null;
    public TextView titleTextView = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;
    public ImageView arrowImageView = null;
    public RelativeLayout editLayout = null;
    public ImageView editImageView = null;
    public RelativeLayout lineLayout = null;

    public JieUIListItemViewHolder(View itemView) {
        super(itemView);

        // Without itemLayout neither setup method runs, so every field stays null.
        if(itemView.findViewById(R.id.itemLayout) != null) {
            itemLayout = itemView.findViewById(R.id.itemLayout);

            setUpContentLayout();
            setUpAdLayout();
        }
    }

    private void setUpContentLayout() {
        // Lookups are nested: each view is searched only inside its found parent. An imageView
        // outside iconImageLayout, or a missing iconImageLayout, leaves iconImageView null.
        if(itemLayout.findViewById(R.id.contentLayout)!= null) {
            contentLayout = itemLayout.findViewById(R.id.contentLayout);

            if(contentLayout.findViewById(R.id.tagTextView) != null) {
                tagTextView = contentLayout.findViewById(R.id.tagTextView);
                // The tag starts hidden on a primary-coloured background with 3dp corners;
                // subclasses such as the default ad row show it.
                setTagTextViewBackgroundColor(JieColor.primary);
                tagTextView.setVisibility(View.GONE);
            }

            if(contentLayout.findViewById(R.id.iconLayout) != null) {
                iconLayout = contentLayout.findViewById(R.id.iconLayout);
                if(iconLayout.findViewById(R.id.iconImageLayout) != null) {
                    iconImageLayout = iconLayout.findViewById(R.id.iconImageLayout);
                    if(iconImageLayout.findViewById(R.id.imageView) != null) {
                        iconImageView = iconImageLayout.findViewById(R.id.imageView);
                    }
                }
            }

            if(contentLayout.findViewById(R.id.textLayout) != null) {
                textLayout = contentLayout.findViewById(R.id.textLayout);
                if(textLayout.findViewById(R.id.titleTextView) != null) {
                    titleTextView = textLayout.findViewById(R.id.titleTextView);
                }

                if(textLayout.findViewById(R.id.descTextView) != null) {
                    descTextView = textLayout.findViewById(R.id.descTextView);
                }

                if(textLayout.findViewById(R.id.valueTextView) != null) {
                    valueTextView = textLayout.findViewById(R.id.valueTextView);
                    // The label gets an accent pill with 21dp corners. setElevation takes pixels,
                    // so the 10 is not density-scaled.
                    setValueTextViewBackgroundColor(JieColor.accent);
                    valueTextView.setElevation(10);
                    valueTextView.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // The setText inside valueTextViewAutoBreakLine fires this watcher
                            // again with the new text. Text from JieStringTools.breakLine must
                            // therefore not again have length 6, 8 or 10.
                            valueTextViewAutoBreakLine(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {}
                    });
                }

                if(textLayout.findViewById(R.id.arrowImageView) != null) {
                    arrowImageView = textLayout.findViewById(R.id.arrowImageView);
                    // The arrow is tinted light gray and hidden until a subclass or caller shows
                    // it.
                    arrowImageView.setColorFilter(JieColor.grayLight);
                    arrowImageView.setVisibility(View.GONE);
                }
            }

            if(contentLayout.findViewById(R.id.editLayout) != null) {
                editLayout = contentLayout.findViewById(R.id.editLayout);

                if(editLayout.findViewById(R.id.editImageView) != null) {
                    editImageView = editLayout.findViewById(R.id.editImageView);
                    // The edit icon starts hidden.
                    editImageView.setVisibility(View.GONE);
                }
            }

            if(contentLayout.findViewById(R.id.lineLayout) != null) {
                lineLayout = contentLayout.findViewById(R.id.lineLayout);
            }
        }
    }

    private void valueTextViewAutoBreakLine(String val) {
        // Only lengths 6, 8 and 10 are split, always at the midpoint: an 8-character value goes to
        // breakLine(val, 4). Other lengths are left as set.
        if(val.length() == 6) {
            valueTextView.setText(JieStringTools.breakLine(val, 3));
        } else if(val.length() == 8) {
            valueTextView.setText(JieStringTools.breakLine(val, 4));
        } else if(val.length() == 10) {
            valueTextView.setText(JieStringTools.breakLine(val, 5));
        }
    }

    public void enableTitleTextViewAutoSize() {
        // Passes three sizes to JieTextViewTools. The title must have been found; the desc variant
        // below passes a smaller set for descTextView.
        JieTextViewTools.setAutoSize(titleTextView, 18, 16, 14);
    }

    public void enableDescTextViewAutoSize() {
        JieTextViewTools.setAutoSize(descTextView, 14, 12, 10);
    }

    private void setUpAdLayout() {
        if(itemLayout.findViewById(R.id.adLayout)!= null) {
            adLayout = itemLayout.findViewById(R.id.adLayout);
        }
    }

    public void setTagTextViewBackgroundColor(int color) {
        // Unlike the value variant, there is no null check, so the layout must contain
        // tagTextView.
        tagTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(3), color));
    }

    public void setValueTextViewBackgroundColor(int color) {
        // Guarded so subclasses can call it on layouts without a value label.
        if(valueTextView != null) {
            valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), color));
        }
    }
}
