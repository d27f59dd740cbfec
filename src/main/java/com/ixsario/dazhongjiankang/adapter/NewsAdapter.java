/*
 * Feeds a RecyclerView from one mixed list of DongTaiEntity, ArticleEntity and other objects, each
 * with its own row layout and holder. getItemViewType and onBindViewHolder sort a position by the
 * same instanceof checks, so anything that is neither of the first two types is bound as an
 * AdEntity row, and the cast fails if it is not one. Binding fills text, loads images through
 * Glide from paths appended to a fixed base address, builds image strips in code and wires clicks.
 * Follow and like taps go back through OnClickNewsListener with the row's position, while row taps
 * open pages through Utils. Screen width and three drawables are read once in the constructor and
 * reused for every row.
 */
package com.ixsario.dazhongjiankang.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.ixsario.dazhongjiankang.entity.AdEntity;
import com.ixsario.dazhongjiankang.entity.ArticleEntity;
import com.ixsario.dazhongjiankang.entity.DongTaiEntity;
import com.ixsario.dazhongjiankang.utils.Utils;
import com.example.weight.utils.AppUtils;
import com.example.weight.utils.StringUtils;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType and tested in onCreateViewHolder; any value other than
     * the first two gets the GuangGao layout.
     */
    public static final int TYPE_DONGTAI = 0;
    public static final int TYPE_WENZHANG = 1;
    public static final int TYPE_GUANGGAO = 2;
    /**
     * Held by reference, not copied; a null list gives zero items, so no position is ever looked
     * up in it.
     */
    private List<Object> allList;
    private LayoutInflater inf;
    /**
     * First element of AppUtils.getScreenHW; every image size below is derived from it.
     */
    private int width;
    private Activity mContext;
    private OnClickNewsListener listener;
    /**
     * Loaded once and shared by all DongTai rows; setDongTai swaps them in according to iscollect
     * and iszan.
     */
    private Drawable drGuanZhu;
    private Drawable drDianZan;
    private Drawable drDianZanNo;


    public NewsAdapter(List<Object> allList, Activity mContext, OnClickNewsListener listener) {
        this.allList = allList;
        this.mContext = mContext;
        this.listener = listener;
        // mContext is an Activity so the same object serves Glide requests, resource lookups and
        // the page launches in Utils.
        inf = LayoutInflater.from(mContext);
        width = AppUtils.getScreenHW(mContext)[0];
        drGuanZhu = mContext.getResources().getDrawable(R.mipmap.guanzhu);
        drDianZan = mContext.getResources().getDrawable(R.mipmap.zan);
        drDianZanNo = mContext.getResources().getDrawable(R.mipmap.zan_no);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_DONGTAI) {
            // Inflated with a null parent, so the row is not attached here; RecyclerView attaches
            // it itself.
            view = View.inflate(parent.getContext(), R.layout.item_dongtai, null);
            holder = new NewsAdapter.ViewHolderDongTai(view);
        } else if (viewType == TYPE_WENZHANG) {
            view = View.inflate(parent.getContext(), R.layout.item_wenzan, null);
            holder = new NewsAdapter.ViewHolderWenZhang(view);
        } else {
            view = View.inflate(parent.getContext(), R.layout.item_guanggao, null);
            holder = new NewsAdapter.ViewHolderGuangGao(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same instanceof order as getItemViewType, so each cast matches the holder that
        // onCreateViewHolder made for this position's type.
        Object object = allList.get(position);
        if (object instanceof DongTaiEntity) {//活动
            setDongTai((NewsAdapter.ViewHolderDongTai) holder, position);
        } else if (object instanceof ArticleEntity) {//文章
            setWenZhang((NewsAdapter.ViewHolderWenZhang) holder, (ArticleEntity) allList.get(position));
        } else {//广告
            setGuangGao((NewsAdapter.ViewHolderGuangGao) holder, (AdEntity) allList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return allList != null ? allList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = allList.get(position);
        if (object instanceof DongTaiEntity) {
            return TYPE_DONGTAI;
        } else if (object instanceof ArticleEntity) {
            return TYPE_WENZHANG;
        } else {
            return TYPE_GUANGGAO;
        }
    }

    /**
     * Rewrites every view on each call because a recycled holder still shows its previous row;
     * that is why both branches of each flag set text, color and icon.
     */
    private void setDongTai(ViewHolderDongTai holder, final int position) {
        final DongTaiEntity dongTaiEntity = (DongTaiEntity) allList.get(position);
        // Avatar path is appended to the base address; the default head image covers both loading
        // and failure, and circleCrop makes it round.
        Glide.with(mContext).load("https://app.newsfeed.example" + dongTaiEntity.avatar).apply(new RequestOptions()
                .placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
                .circleCrop()).into(holder.doctorIcon);

        // A null or empty nickname is shown as an empty string; zw and title are passed on
        // unchanged.
        holder.doctorName.setText(StringUtils.isEmpty(dongTaiEntity.nickname) ? "" : dongTaiEntity.nickname);
        holder.doctorTitle.setText(dongTaiEntity.zw);
        holder.content.setText(dongTaiEntity.title);
        // iscollect equal to 2 shows the first label in the dark color with drGuanZhu on the left;
        // any other value, including 0, shows the second label in grey with no icon.
        if (dongTaiEntity.iscollect == 2) {
            holder.guanZhuAction.setText("关注");
            holder.guanZhuAction.setTextColor(mContext.getResources().getColor(R.color.color_0C0C0C));
            holder.guanZhuAction.setCompoundDrawablesWithIntrinsicBounds(drGuanZhu, null, null, null);
        } else {
            holder.guanZhuAction.setText("已关注");
            holder.guanZhuAction.setTextColor(mContext.getResources().getColor(R.color.color_6f6f6f));
            holder.guanZhuAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // iszan equal to 2 selects drDianZanNo, any other value drDianZan.
        if (dongTaiEntity.iszan == 2) {
            holder.dianZanAction.setCompoundDrawablesWithIntrinsicBounds(drDianZanNo, null, null, null);
        } else {
            holder.dianZanAction.setCompoundDrawablesWithIntrinsicBounds(drDianZan, null, null, null);
        }

        // Concatenating with an empty string hands dzs to setText as text.
        holder.dianZanAction.setText("" + dongTaiEntity.dzs);
        holder.msgNum.setText(dongTaiEntity.pls);
        holder.shareAction.setText(dongTaiEntity.fxs);

        // thumb is a comma-separated list: empty or null gives no images, "a.jpg,b.jpg" gives two
        // entries, and a single path without a comma gives one.
        String[] imgUrls;
        if (StringUtils.isEmpty(dongTaiEntity.thumb)) {
            imgUrls = new String[0];
        } else if (dongTaiEntity.thumb.contains(",")) {
            imgUrls = dongTaiEntity.thumb.split(",");
        } else {
            imgUrls = new String[]{dongTaiEntity.thumb};
        }

        addHuoDongImgs(holder.dongTaiImgs, imgUrls);

        // Setting the listeners on every bind replaces the ones a recycled holder kept from its
        // previous row; each captures the position passed to this call.
        holder.guanZhuAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.followAction(position);
            }
        });

        holder.dianZanAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.thumbs(position);
            }
        });

        holder.llDongTaiAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere in the row opens the entry's page, built from aid, through
                // Utils.startActivity.
                Utils.startActivity(mContext, "https://app.newsfeed.example/Article/infoDyna/id/" + dongTaiEntity.aid);
            }
        });
    }


    /**
     * Chooses between the single image view and the image strip from thumb, hiding the other so a
     * recycled row never shows both.
     */
    private void setWenZhang(ViewHolderWenZhang holder, final ArticleEntity articleEntity) {
        holder.wenZanTitle.setText(articleEntity.title);
        holder.wenZanTag.setText(articleEntity.labname);
        holder.wenZanUserName.setText(articleEntity.nickname);
        holder.wenZanPingLunNum.setText(articleEntity.pls + "评论");
        // With no thumbnail the single image view stays visible and empty: a recycled row's picture
        // is cleared.
        if (StringUtils.isEmpty(articleEntity.thumb)) {
            holder.wenZanImgList.setVisibility(View.GONE);
            holder.wenZanImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).clear(holder.wenZanImg);
        } else {
            // With a comma the strip is used: "a,b,c" builds three square images, while "a.jpg,"
            // splits to one entry, which addWenZanImgs lays out as one full-width image inside the
            // strip.
            if (articleEntity.thumb.contains(",")) {
                holder.wenZanImgList.setVisibility(View.VISIBLE);
                holder.wenZanImg.setVisibility(View.GONE);
                addWenZanImgs(holder.wenZanImgList, articleEntity.thumb.split(","));
            } else {
                holder.wenZanImgList.setVisibility(View.GONE);
                holder.wenZanImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load("https://app.newsfeed.example" + articleEntity.thumb).into(holder.wenZanImg);
            }

        }

        // Row tap opens the article page built from aid.
        holder.articleAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.startActivity(mContext, "https://app.newsfeed.example/Mobile/Article/info/id/" + articleEntity.aid);
            }
        });
    }

    /**
     * The banner height is two thirds of the content width; if width is 1080 and dip2px(30)
     * returns 90, the height is (1080 - 90) * 2 / 3 = 660.
     */
    private void setGuangGao(ViewHolderGuangGao holder, final AdEntity adEntity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.guangGaoIcon.getLayoutParams();
        layoutParams.height = (width - AppUtils.dip2px(mContext, 30)) * 2 / 3;
        Glide.with(mContext).load("https://app.newsfeed.example" + adEntity.thumb).into(holder.guangGaoIcon);
        // Title follows a fixed label with a space on each side.
        holder.guangGaoTitle.setText(" 广告 " + adEntity.title);

        holder.llGuangGaoAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ad taps hand adEntity.links to Utils.openLiuLanQi instead of the in-app page
                // launch used by the other rows.
                Utils.openLiuLanQi(mContext, adEntity.links);
            }
        });
    }

    /**
     * 添加活动的图片
     *
     * @param linearLayout 容器
     * @param urls         图片地址
     */
    private void addHuoDongImgs(LinearLayout linearLayout, String[] urls) {
        // Old children are removed first so a recycled holder does not pile images from its
        // previous row on top of the new ones.
        try {
            linearLayout.removeAllViews();
            if (urls == null || urls.length == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                // One image spans the content width (width minus 30 dp) at 3:2; for 990 px that is
                // 990 by 660.
                if (urls.length == 1) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setId(0);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width - AppUtils.dip2px(mContext, 30),
                            (width - AppUtils.dip2px(mContext, 30)) * 2 / 3);
                    imageView.setLayoutParams(linearParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load("https://app.newsfeed.example" + urls[0]).into(imageView);
                    linearLayout.addView(imageView);
                } else {
                    // Two or more images become squares a third of (width minus 50 dp), each with
                    // a 10 dp right margin; with 1080 px and 150 px for 50 dp, each square is 310
                    // px.
                    for (int i = 0; i < urls.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setId(i);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((width - AppUtils.dip2px(mContext, 50)) / 3,
                                (width - AppUtils.dip2px(mContext, 50)) / 3);
                        linearParams.setMargins(0, 0, AppUtils.dip2px(mContext, 10), 0);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext).load("https://app.newsfeed.example" + urls[i]).into(imageView);
                        linearLayout.addView(imageView);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving whatever images were already added.
            e.printStackTrace();
        }
    }

    /**
     * Same layout rules as addHuoDongImgs, except that it never makes the container visible;
     * setWenZhang does that before calling it.
     */
    private void addWenZanImgs(LinearLayout linearLayout, String[] urls) {
        try {
            linearLayout.removeAllViews();
            if (urls == null || urls.length == 0) {
                linearLayout.setVisibility(View.GONE);
            } else {
                if (urls.length == 1) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setId(0);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width - AppUtils.dip2px(mContext, 30),
                            (width - AppUtils.dip2px(mContext, 30)) * 2 / 3);
                    imageView.setLayoutParams(linearParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load("https://app.newsfeed.example" + urls[0]).into(imageView);
                    linearLayout.addView(imageView);
                } else {
                    for (int i = 0; i < urls.length; i++) {
                        ImageView imageView = new ImageView(mContext);
                        imageView.setId(i);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((width - AppUtils.dip2px(mContext, 50)) / 3,
                                (width - AppUtils.dip2px(mContext, 50)) / 3);
                        linearParams.setMargins(0, 0, AppUtils.dip2px(mContext, 10), 0);
                        imageView.setLayoutParams(linearParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(mContext).load("https://app.newsfeed.example" + urls[i]).into(imageView);
                        linearLayout.addView(imageView);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from the row view in the constructor, so they
     * are usable as soon as onCreateViewHolder returns.
     */
    class ViewHolderGuangGao extends RecyclerView.ViewHolder {

        @BindView(R.id.llGuangGaoAction)
        LinearLayout llGuangGaoAction;
        @BindView(R.id.guangGaoTitle)
        TextView guangGaoTitle;
        @BindView(R.id.guangGaoIcon)
        ImageView guangGaoIcon;

        public ViewHolderGuangGao(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }


    /**
     * Holds both the single image and the strip; setWenZhang shows one and hides the other.
     */
    class ViewHolderWenZhang extends RecyclerView.ViewHolder {

        @BindView(R.id.wenZanTitle)
        TextView wenZanTitle;
        @BindView(R.id.wenZanImgList)
        LinearLayout wenZanImgList;
        @BindView(R.id.wenZanTag)
        TextView wenZanTag;
        @BindView(R.id.wenZanUserName)
        TextView wenZanUserName;
        @BindView(R.id.wenZanPingLunNum)
        TextView wenZanPingLunNum;
        @BindView(R.id.wenZanImg)
        ImageView wenZanImg;
        @BindView(R.id.articleAction)
        LinearLayout articleAction;

        public ViewHolderWenZhang(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }


    /**
     * Fields are bound in the constructor; setDongTai refills all of them, and its image strip is
     * rebuilt on each bind.
     */
    class ViewHolderDongTai extends RecyclerView.ViewHolder {

        @BindView(R.id.doctorIcon)
        ImageView doctorIcon;
        @BindView(R.id.doctorName)
        TextView doctorName;
        @BindView(R.id.guanZhuAction)
        TextView guanZhuAction;
        @BindView(R.id.doctorTitle)
        TextView doctorTitle;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.dongTaiImgs)
        LinearLayout dongTaiImgs;
        @BindView(R.id.llDongTaiAction)
        LinearLayout llDongTaiAction;
        @BindView(R.id.dianZanAction)
        TextView dianZanAction;
        @BindView(R.id.msgNum)
        TextView msgNum;
        @BindView(R.id.shareAction)
        TextView shareAction;

        public ViewHolderDongTai(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }


    /**
     * Implemented by the caller and given the position captured at bind time; the adapter does not
     * change the row itself, so a new follow or like state shows only after the data changes and
     * the row is bound again.
     */
    public interface OnClickNewsListener {
        void followAction(int position);

        void thumbs(int position);
    }
}
