/*
 * Lists button styles, each with two preview images, a name, and either an apply control or a
 * checked icon. Which row is checked comes from the button name saved in BaseApplicationCall, or
 * row 0 when none is saved. Tapping apply starts an ApplyClickListener and ApplyThread chain. That
 * chain reads this adapter's package-private listener, context and styleList, and uses copyFile to
 * place downloaded images. Results come back on the main thread and call notifyDataSetChanged,
 * which rebinds the rows against the newly saved name.
 */
package com.eltaria.flash.colorphone.callerscreen.call_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.ButtonStyleBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ButtonStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional; the apply classes check it for null before each callback.
     */
    ButtonStyleApplyListener listener;
    Context context;
    /**
     * Row positions index this list directly, and the apply chain reads it again later using the
     * position captured at click time.
     */
    List<ButtonStyleBean> styleList;

    /**
     * Callbacks for one apply: onApplyStart on the tap, then exactly one of onApplySuccess or
     * onApplyError, both on the main thread.
     */
    public interface ButtonStyleApplyListener {
        void onApplyError();

        void onApplyStart();

        void onApplySuccess();
    }

    public static class ButtonStyleViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        ImageView thumbnailImage;
        ImageView checkedIcon;
        TextView nameText;
        TextView applyButton;

        public ButtonStyleViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.fy);
            thumbnailImage = itemView.findViewById(R.id.hk);
            checkedIcon = itemView.findViewById(R.id.b7);
            nameText = itemView.findViewById(R.id.ep);
            applyButton = itemView.findViewById(R.id.am);
        }
    }

    public ButtonStyleAdapter(Context context, List<ButtonStyleBean> styleList) {
        this.context = context;
        this.styleList = styleList;
    }

    public void setmOnButtonStyleApplyClickListener(ButtonStyleApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonStyleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.f2, parent, false));
    }

    /**
     * Binds one row. Out-of-range positions and null entries leave the holder as it was.
     */
    private void bindStyle(ButtonStyleViewHolder holder, int pos) {
        if (pos >= 0 && pos < this.styleList.size()) {
            ButtonStyleBean styleBean = this.styleList.get(pos);
            if (styleBean != null) {
                Glide.with(this.context).load(styleBean.getListLeftImg()).into(holder.previewImage);
                Glide.with(this.context).load(styleBean.getListRightImg()).into(holder.thumbnailImage);
                holder.nameText.setText(styleBean.getName());
                // Both views are reset before the checks below, because a recycled holder may
                // still show the checked state from another row.
                String buttonName = BaseApplicationCall.getButtonName();
                holder.applyButton.setVisibility(View.VISIBLE);
                holder.checkedIcon.setVisibility(View.GONE);
                // The first entry counts as applied when no button style has been saved yet.
                if (TextUtils.isEmpty(buttonName) && pos == 0) {
                    holder.applyButton.setVisibility(View.GONE);
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                } else if (buttonName.equals(styleBean.getName())) {
                    holder.applyButton.setVisibility(View.GONE);
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                }
                // A new listener is attached on every bind so it carries this row's current
                // position.
                holder.applyButton.setOnClickListener(new ApplyClickListener(this, pos));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStyle((ButtonStyleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return this.styleList.size();
    }

    /**
     * Copies source to targetPath in 1 KB chunks, creating missing parent directories first.
     * Returns true only when the whole copy finishes. A missing source, a failed mkdirs or any
     * exception returns false, and ApplyThread treats false as an error.
     */
    public boolean copyFile(File source, String targetPath) {
        try {
            if (source.exists()) {
                File target = new File(targetPath);
                // An existing parent passes straight through; otherwise the result of mkdirs
                // decides whether to copy.
                if (!target.getParentFile().exists() ? target.getParentFile().mkdirs() : true) {
                    // try-with-resources closes both streams even when read or write throws.
                    try (InputStream is = new FileInputStream(source);
                         FileOutputStream fos = new FileOutputStream(target)) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int len = is.read(buffer);
                            // read returns -1 at end of file; any other count is written as is, so
                            // a short final chunk is not padded.
                            if (len == -1) {
                                break;
                            }
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void release() {
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so onCreateViewHolder always builds a
        // ButtonStyleViewHolder and the cast in onBindViewHolder holds.
        return 2;
    }
}
