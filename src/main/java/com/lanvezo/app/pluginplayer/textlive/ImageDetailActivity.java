/*
 * Full-screen image viewer. startActivty puts a JSON string in the intent, and onCreate reads its
 * url field and loads that image into the bound ImageView with Glide, showing a default drawable
 * if the load fails. Of the two bound click targets, only the back button acts: it closes the
 * screen.
 */
package com.lanvezo.app.pluginplayer.textlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bestv.commonlibs.BaseActivity;
import bestv.commonlibs.util.PageUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.app.R;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class ImageDetailActivity extends BaseActivity {

    @BindView(R.id.image_top_back)
    ImageView imageTopBack;
    @BindView(R.id.imageview)
    ImageView imageview;

    @Override
    public String getPageName() {
        return "";
    }

    public static void startActivty(Context context,String json){
        Intent intent=new Intent(context,ImageDetailActivity.class);
        intent.putExtra("json",json);
        context.startActivity(intent);
        // The entry transition runs after startActivity, through the caller's context.
        PageUtil.doPageAnimStartActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        // A missing extra, malformed JSON or a missing url key throws before Glide is called. The
        // catch below then leaves the image view empty, and the screen stays open.
        try {
            String json=getIntent().getStringExtra("json");
            JSONObject jsonObject=new JSONObject(json);
            String url=jsonObject.getString("url");
            Glide
                    .with(ImageDetailActivity.this)
                    .load(url)
                    .crossFade()
                    .error(R.drawable.defult_image_land)
                    .into(imageview);
        }catch (Exception e){
            //参数缺失或格式错误时不加载图片
        }

    }

    /**
     * The image view is also bound to this handler, but its id matches no case, so tapping the
     * image does nothing.
     */
    @OnClick({R.id.imageview,R.id.image_top_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_top_back:
                 //退出的时候不需要动画
                finish();
                break;
        }
    }
}
