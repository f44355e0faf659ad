/*
 * Mixed list adapter that shows ClassList.ClassBean entries as folder rows and
 * ClassVideoBean.ClassVideo entries as video file rows, both in the item_data_base layout. The
 * base multi-adapter asks resultItemType for each object's type, and getViewHolder builds the
 * matching holder. The holder's setData then fills the row and wires its click. On a click the row
 * stores its bean as the view's tag before calling the shared item listener, so listeners can read
 * the bean back from the view.
 */
package com.telvono.jy.ui.student.grow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.base.adapter.BaseMultiAdapter;
import com.telvono.jy.R;
import com.telvono.jy.bean.ClassList;
import com.telvono.jy.bean.ClassVideoBean;

public class DatabaseAdapter extends BaseMultiAdapter {

    //布局的设置
    private final int TYPE_FOLDER = 1;
    private final int TYPE_FILE = 2;

    public DatabaseAdapter(Context context) {
        super(context);

        // Both types share one layout and differ only in the icon and in the text shown in the
        // date field.
        addItemView(TYPE_FOLDER, R.layout.item_data_base);
        addItemView(TYPE_FILE, R.layout.item_data_base);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int resultItemType(Object object) {
        if (object instanceof ClassList.ClassBean) {
            //第一种类型
            return TYPE_FOLDER;
        } else if (object instanceof ClassVideoBean.ClassVideo) {
            //第二种类型
            return TYPE_FILE;
        }
        // An object of any other class falls back to the folder type.
        return TYPE_FOLDER;
    }

    /**
     * 返回自定义的viewholder，完成item View的初始化操作
     *
     * @param itemView    新建的itemView
     * @param layout_type item 的类型
     * @return BaseViewHolder
     */
    @Override
    protected BaseViewHolder getViewHolder(View itemView, int layout_type) {
        switch (layout_type) {
            case TYPE_FOLDER:
                return new FolderViewHolder(itemView);
            case TYPE_FILE:
                return new FileViewHolder(itemView);
            default:
                break;
        }
        // Unknown layout types also get a folder holder, which matches the fallback in
        // resultItemType.
        return new FolderViewHolder(itemView);
    }

    private class FolderViewHolder extends BaseViewHolder<ClassList.ClassBean> {


        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_data;

        public FolderViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_data = itemView.findViewById(R.id.tv_data);

        }

        @Override
        public void setData(ClassList.ClassBean classBean, int position) {
            iv_head.setImageResource(R.mipmap.ic_folder);
            tv_name.setText(classBean.getName());
            tv_data.setText("2020-02-01 13:50");
            // The listener is replaced on every bind so that it captures the current bean and
            // position; the tag is written only when a click happens, not when the row is bound.
            itemView.setOnClickListener(view -> {
                itemView.setTag(classBean);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(DatabaseAdapter.this, itemView, position);
                }
            });

        }

    }

    private class FileViewHolder extends BaseViewHolder<ClassVideoBean.ClassVideo> {


        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_data;

        public FileViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_data = itemView.findViewById(R.id.tv_data);

        }

        @Override
        public void setData(ClassVideoBean.ClassVideo classBean, int position) {
            iv_head.setImageResource(R.mipmap.ic_file_video);
            tv_name.setText(classBean.getName());
            // Video rows show the bean's end-time string in the date field.
            tv_data.setText(classBean.getEndtime_str());
            // This works like the folder row: the bean is tagged onto the view at click time, then
            // the adapter, view and position are passed to the listener if one is set.
            itemView.setOnClickListener(view -> {
                itemView.setTag(classBean);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(DatabaseAdapter.this, itemView, position);
                }
            });

        }

    }


}
