/*
 * Shows a list of doctor entries in a RecyclerView, one row layout per doctor, and hands follow
 * and consult taps back to the host through OnClickDoctorListener. Each row gets its avatar
 * through Glide, text fields from the entity, and a follow label and consult button whose look
 * depends on the entity's flags. A tap on the row body passes a doctor page address to
 * Utils.startActivity.
 */
package com.ixsario.dazhongjiankang.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsario.dazhongjiankang.R;
import com.ixsario.dazhongjiankang.entity.DoctorEntity;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.StringUtils;

import java.util.List;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.ViewHolder> {

    /**
     * This is the caller's list, kept by reference, so changes the caller makes to it show up on
     * the next bind. It may be null, and then the adapter shows no rows.
     */
    private List<DoctorEntity> allList;
    private Activity mContext;
    private LayoutInflater inf;
    private OnClickDoctorListener listener;
    private Drawable drGuanZhu;

    public DoctorAdapter(List<DoctorEntity> doctorList, Activity context, OnClickDoctorListener listener) {
        super();
        this.allList = doctorList;
        this.mContext = context;
        this.listener = listener;
        this.inf = LayoutInflater.from(context);
        // This icon is loaded once here and reused on every row whose follow label shows the icon.
        drGuanZhu = mContext.getResources().getDrawable(R.mipmap.guanzhu);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout params from the root of item_doctor are
        // not applied against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_doctor, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DoctorEntity doctorEntity = allList.get(position);

        // The placeholder shows while the avatar loads, and the error image shows if loading
        // fails. circleCrop makes the image round.
        Glide.with(mContext)
                .load(doctorEntity.avatar)
                .apply(new RequestOptions().placeholder(R.mipmap.head_default).error(R.mipmap.head_default).circleCrop())
                .into(holder.userIcon);
        holder.doctorName.setText(StringUtils.isEmpty(doctorEntity.nickname) ? "" : doctorEntity.nickname);
        holder.doctorNum.setText("粉丝:" + doctorEntity.fss + " | " + "回答数:" + doctorEntity.hds);
        // The hospital, department and title fields are joined with no separator between them.
        holder.doctorTitle.setText(doctorEntity.hosp + doctorEntity.ks + doctorEntity.zw);
        holder.doctorContent.setText(doctorEntity.grjs);

        // Only an iscollect value of 2 shows the first label in the dark colour with the icon. Any
        // other value, such as 1, shows the second label in grey with the icon removed. Both
        // branches set all three properties, so a recycled row keeps nothing from its last
        // binding.
        if (doctorEntity.iscollect == 2) {
            holder.guanZhu.setText("关注");
            holder.guanZhu.setTextColor(mContext.getResources().getColor(R.color.color_0C0C0C));
            holder.guanZhu.setCompoundDrawablesWithIntrinsicBounds(drGuanZhu, null, null, null);
        } else {
            holder.guanZhu.setText("已关注");
            holder.guanZhu.setTextColor(mContext.getResources().getColor(R.color.color_6f6f6f));
            holder.guanZhu.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The consult button is hidden only when isdoc is non-empty and not "1". For example, "0"
        // hides it, while null, an empty string or "1" show it.
        if (!StringUtils.isEmpty(doctorEntity.isdoc) && !doctorEntity.isdoc.equals("1")) {
            holder.ziXunAction.setVisibility(View.GONE);
        } else {
            holder.ziXunAction.setVisibility(View.VISIBLE);
        }

        // The click handlers capture the position passed at bind time. The listener gets that
        // index into allList, not the entity itself.
        holder.guanZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.guanZhuAction(position);
            }
        });

        holder.ziXunAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ziXunAction(position);
            }
        });

        holder.doctorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address ends with the doctor's id, taken from the entity captured for this
                // row.
                Utils.startActivity(mContext, "https://app.doctorsite.example/Doctor/index/id/" + doctorEntity.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return allList != null ? allList.size() : 0;
    }

    /**
     * The host implements these callbacks. Each one receives the row's index in the adapter's
     * list.
     */
    public interface OnClickDoctorListener {
        void guanZhuAction(int position);

        void ziXunAction(int position);
    }

    /**
     * ButterKnife.bind fills these fields in the constructor from the ids in the annotations, and
     * the fields must not be private for that to work.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userIcon)
        ImageView userIcon;
        @BindView(R.id.doctorName)
        TextView doctorName;
        @BindView(R.id.doctorAction)
        LinearLayout doctorAction;
        @BindView(R.id.doctorNum)
        TextView doctorNum;
        @BindView(R.id.doctorTitle)
        TextView doctorTitle;
        @BindView(R.id.doctorContent)
        TextView doctorContent;
        @BindView(R.id.guanZhu)
        TextView guanZhu;
        @BindView(R.id.ziXunAction)
        TextView ziXunAction;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
