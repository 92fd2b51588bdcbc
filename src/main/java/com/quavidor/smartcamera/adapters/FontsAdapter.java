/*
 * Shows each font file in fontsList as a sample word drawn in that font, and applies a tapped font
 * to the given StickerTextView. Each row is a plain TextView built in code. The holder fixes its
 * size and sample text once, and binding loads the typeface from the assets path "fonts/" plus the
 * list entry.
 */
package com.quavidor.smartcamera.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidor.smartcamera.utils.PreferenceManager;
import com.quavidor.smartcamera.views.StickerTextView;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.FontsHolder> {
    private StickerTextView stickerTextView;
    private Context context;
    private String[] fontsList;

    public FontsAdapter(Context context, String[] fontsList, StickerTextView stickerTextView) {
        this.context = context;
        this.fontsList = fontsList;
        this.stickerTextView = stickerTextView;
    }

    @Override
    public FontsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tvFont = new TextView(parent.getContext());
        return new FontsHolder(tvFont);
    }

    @Override
    public void onBindViewHolder(FontsHolder holder, int position) {
        // Loaded from assets on every bind, including rebinds of recycled rows; createFromAsset
        // throws if the named file is missing.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontsList[position]);
        holder.txtFont.setTypeface(typeface);
        holder.txtFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the typeface just bound, so a tap applies the font that row is showing.
                stickerTextView.setTypeface(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontsList.length;
    }

    class FontsHolder extends RecyclerView.ViewHolder {
        TextView txtFont;

        public FontsHolder(View itemView) {
            super(itemView);
            txtFont = (TextView) itemView;
            RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same computed width sets both side margins.
            rlp.rightMargin = (rlp.leftMargin = PreferenceManager.getWidth(20));
            txtFont.setLayoutParams(rlp);

            txtFont.setGravity(Gravity.CENTER);
            // The value from getTextSize is applied as raw pixels, not scaled sp.
            txtFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.getTextSize(50));
            txtFont.setText("Camera");
        }
    }
}
