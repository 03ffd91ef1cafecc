/*
 * Fills the right-hand detail list of a feedback screen. Each row shows a detail name and a
 * standard name, plus an indicator image only when the item has a usable template id. A tap picks
 * a screen from two fields: intervened items open the problem-adding screen, other items open the
 * record-adding screen only when they have a template, and the rest do nothing. The tool detail,
 * template and curriculum ids travel as extras in both cases.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.md.model.MessageList;
import com.md.yleducationuser.AddProblemActivity;
import com.md.yleducationuser.AddRecordActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

//内容显示右侧
public class FeedRightAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    public FeedRightAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        // 设置数据
        holder.setText(R.id.tv_feedcontent,item.getDetailsName());
        holder.setText(R.id.tv_feedcontentsta,item.getStandardName());
        ImageView imageView=holder.getView(R.id.img_right);
            // The image is hidden when the template id is null, empty or "0", the same test the
            // click handler makes before opening the record screen. Both branches are needed
            // because the row view is recycled.
            if(TextUtils.isEmpty(item.getTemplatedId())||"0".equals(item.getTemplatedId())){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
            }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                if ("1".equals(item.getIntervened())) {
                    // An intervened item ("1") goes to the problem screen even when its template
                    // id is empty or "0".
                    mContext.startActivity(new Intent(mContext, AddProblemActivity.class).putExtra("toolDetailsId", item.getToolDetailsId()).
                            putExtra("templateDetailsId", item.getTemplatedId()).putExtra("curriculumId", item.getCurriculumId()));
                } else {
                    String templatedId = item.getTemplatedId();
                    // Example: a template id of "0" or "" fails one of these two checks, so
                    // tapping the row starts nothing.
                    if (!TextUtils.isEmpty(templatedId)) {
                        if (!"0".equals(templatedId)) {
                            // Only the record screen also receives the detail name, as "title".
                            mContext. startActivity(new Intent(mContext, AddRecordActivity.class).putExtra("title", item.getDetailsName()).
                                    putExtra("toolDetailsId", item.getToolDetailsId()).
                                    putExtra("templateDetailsId", item.getTemplatedId()).putExtra("curriculumId", item.getCurriculumId()));

                        }
                    }
                }
            }
        });
    }

}
