/*
 * Mixed list adapter that shows CourseBean.ListBean entries as class folder rows in
 * item_grow_lesson_file and ClassVideoBean.ClassVideo entries as video rows in
 * item_grow_lesson_video. The base multi-adapter calls resultItemType for each object to choose a
 * layout, then getViewHolder to build the holder, whose setData fills the row. Clicking a row
 * stores its bean as the view's tag and then forwards the adapter, view and position to the shared
 * item listener.
 */
package com.telvono.jy.ui.student.grow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.common.base.adapter.BaseMultiAdapter;
import com.telvono.jy.R;
import com.telvono.jy.bean.ClassVideoBean;
import com.telvono.jy.bean.CourseBean;

import java.util.HashMap;
import java.util.Map;

public class LessonVideoAdapter extends BaseMultiAdapter {

    //布局的设置
    private final int TYPE_CLASS = 1;
    private final int TYPE_VIDEO = 2;

    private Map<Integer, Object> map;

    /**
     * Public and set to the class type value 1 in the constructor; resultItemType chooses each
     * row's type from the object's class, not from this field.
     */
    public int dataType;

    public LessonVideoAdapter(Context context) {
        super(context);

        map = new HashMap<>();
        dataType = TYPE_CLASS;
        // These type ids must match the values returned by resultItemType, because the base
        // adapter uses them to pick which layout to inflate.
        addItemView(TYPE_CLASS, R.layout.item_grow_lesson_file);
        addItemView(TYPE_VIDEO, R.layout.item_grow_lesson_video);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int resultItemType(Object object) {
        if (object instanceof CourseBean.ListBean) {
            //第一种类型
            return TYPE_CLASS;
        } else if (object instanceof ClassVideoBean.ClassVideo) {
            //第二种类型
            return TYPE_VIDEO;
        }
        // An object of any other class is treated as a class row.
        return TYPE_CLASS;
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
            case TYPE_CLASS:
                return new ClassViewHolder(itemView);
            case TYPE_VIDEO:
                return new VideoViewHolder(itemView);
            default:
                break;
        }
        // Unknown layout types also get a class holder, in step with the fallback in
        // resultItemType.
        return new ClassViewHolder(itemView);
    }

    private class ClassViewHolder extends BaseViewHolder<CourseBean.ListBean> {


        private ImageView iv_head;
        private TextView tv_name;

        public ClassViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);

        }

        @Override
        public void setData(CourseBean.ListBean classBean, int position) {
            iv_head.setImageResource(R.mipmap.ic_folder);
            // Class rows show the room name next to a folder icon and have no date field.
            tv_name.setText(classBean.getRoomname());
            // The listener is replaced on every bind so that it captures the current bean and
            // position; the tag is set only when the row is clicked.
            itemView.setOnClickListener(view -> {
                itemView.setTag(classBean);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(LessonVideoAdapter.this, itemView, position);
                }
            });

        }

    }

    private class VideoViewHolder extends BaseViewHolder<ClassVideoBean.ClassVideo> {


        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_data;

        public VideoViewHolder(View itemView) {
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
            itemView.setOnClickListener(view -> {
                itemView.setTag(classBean);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(LessonVideoAdapter.this, itemView, position);
                }
            });

        }

    }


}
