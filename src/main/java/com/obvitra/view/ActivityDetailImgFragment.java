/*
 * Builds a scrolling product detail page from a ProductDetailModel. getView creates a scroll view
 * holding a vertical column, topped by a green dot and a heading, and initData later fills that
 * column with three sections built from the model. getView must run before initData, because
 * initData adds to the column that getView creates. The three inner section views read the outer
 * data field in their constructors, so the field is set before they are built. Two marker bitmaps
 * are drawn once, cached in fields and shared by every header that uses them, while a click
 * listener can swap one section at a time into a separate scroll view and highlight a matching
 * title.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.stone.verticalslide.CustTopScrollView;
import com.ta.utdid2.android.utils.StringUtils;
import com.obvitra.R;
import com.obvitra.config.Config;
import com.obvitra.factory.Axis;
import com.obvitra.model.IntroImgModel;
import com.obvitra.model.IntroModel;
import com.obvitra.model.ProductDetailModel;
import com.obvitra.utils.ImageConstants;
import com.obvitra.utils.ImageUtil;

import java.util.Collections;
import java.util.List;

/**
 * Not an Android Fragment: a plain holder that builds views from the Context it is given and keeps
 * references to them in fields.
 */
public class ActivityDetailImgFragment {
	private Context context;
	/**
	 * Filled green dot for the page heading, created on the first getCircle call and reused
	 * afterwards.
	 */
	private Bitmap b_circle;
	/**
	 * Product shown on the page; set by initData and read by the inner section constructors.
	 */
	ProductDetailModel data;
	/**
	 * The three sections built by initData, in display order: details, story pictures, shopping
	 * notice.
	 */
	GoodDetailView goodView;
	GoodDetailPic goodpic ;
	GoodGWXZ goodgwxz ;
	/**
	 * Hollow green ring placed before each block title in GoodDetailPic and GoodGWXZ; created
	 * lazily by getCirclePoint.
	 */
	private Bitmap b_circlePoint;

	/**
	 * Tab titles used by the click listener; onClick touches all three without checks, so they
	 * must be assigned before any click arrives.
	 */
	TextView tv_title1;
	TextView tv_title2;
	TextView tv_title3;
	/**
	 * Vertical column inside the scroll view from getView; initData appends the sections to it, so
	 * it is null until getView runs.
	 */
	private LinearLayout ll_main;
	public ActivityDetailImgFragment(Context context) {
		this.context = context;
	}
	/**
	 * Target the click listener swaps sections into; it must be set before a click, like the
	 * titles.
	 */
	CustTopScrollView cusTopScrollView;
	/**
	 * Tab handler: the clicked view's tag, an Integer from 1 to 3, picks the section. Every title
	 * is first reset to grey on white and the scroll view emptied, so for tags 1 to 3 exactly one
	 * section and one highlighted title remain. Example: tag 2 shows goodpic and turns the second
	 * title green with the selected background; any other number leaves the scroll view empty and
	 * no title highlighted.
	 */
	private View.OnClickListener ontitleClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Unboxing cast: the tag must be a non-null Integer.
			int tag = (Integer) v.getTag();
			tv_title1.setTextColor(0xff535353);
			tv_title1.setBackgroundColor(Color.WHITE);
			
			tv_title2.setTextColor(0xff535353);
			tv_title2.setBackgroundColor(Color.WHITE);
			
			tv_title3.setTextColor(0xff535353);
			tv_title3.setBackgroundColor(Color.WHITE);
			
			// Emptied before adding, so the chosen section replaces whatever was shown.
			cusTopScrollView.removeAllViews();
			switch (tag) {
			case 1:
				cusTopScrollView.addView(goodView);
				tv_title1.setTextColor(0xff3daf2c);
				tv_title1.setBackgroundResource(R.drawable.layout_detailselect);
				break;
			case 2:

					cusTopScrollView.addView(goodpic);
					tv_title2.setTextColor(0xff3daf2c);
					tv_title2.setBackgroundResource(R.drawable.layout_detailselect);

				break;
			case 3:
				cusTopScrollView.addView(goodgwxz);
				tv_title3.setTextColor(0xff3daf2c);
				tv_title3.setBackgroundResource(R.drawable.layout_detailselect);
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * Each call builds a fresh scroll view and column and replaces ll_main, so initData fills the
	 * column from the latest call. The heading row has 20 units of left padding, the 28-unit dot,
	 * then the green title with 5 units on the left and 20 above and below.
	 */
	public View getView() {
		CustTopScrollView scrollView = new CustTopScrollView(context);
		ll_main = new LinearLayout(context);
		ll_main.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(ll_main);

		LinearLayout ll_Layout = new LinearLayout(context);
		ll_Layout.setOrientation(LinearLayout.HORIZONTAL);
		ll_Layout.setGravity(Gravity.CENTER_VERTICAL);
		ll_Layout.setPadding(Axis.scaleX(20), 0, 0, 0);
		ll_main.addView(ll_Layout);

		ImageView iv_lv = new ImageView(context);
		// The cached dot bitmap is shared; the 28 by 28 layout matches the bitmap's own size.
		iv_lv.setImageBitmap(getCircle());
		ll_Layout.addView(iv_lv, new LinearLayout.LayoutParams(Axis
				.scaleX(28), Axis.scaleX(28)));

		TextView tv_value = new TextView(context);
		tv_value.setGravity(Gravity.CENTER_VERTICAL);
		tv_value.setTextColor(0xff3daf2c);
		tv_value.setTextSize(Axis.scaleTextSize(45));
		tv_value.setText("商品详情");
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(Axis.scaleX(5), Axis.scaleX(20), 0, Axis.scaleX(20));
		ll_Layout.addView(tv_value, llp);
		return scrollView;
	}
	/**
	 * Stores the model only while none is stored, so the first non-null model wins and later calls
	 * change nothing; a null argument leaves the field empty and a later call can still set it.
	 * The field is assigned before the sections are built because their constructors read it.
	 */
	public void initData(ProductDetailModel data){
		if(this.data == null){
			this.data = data;
			if(data != null){
			goodView = new GoodDetailView(context);
			 goodpic = new GoodDetailPic(context);
			 goodgwxz = new GoodGWXZ(context);
			// Appended in this order below the heading, so all three sections show together in the
			// column.
			ll_main.addView(goodView);
			ll_main.addView(goodpic);
			ll_main.addView(goodgwxz);
			}
		}
	}
	
	/**
	 * Section with the product name, origin, shelf life, spec, storage and the intro images. It
	 * reads the outer data field, which must already be non-null with non-null properties,
	 * standard and intro; an intro without an image list adds no images.
	 */
	class GoodDetailView extends LinearLayout {
		public GoodDetailView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			// A one-pixel light-grey divider, unscaled, separates the heading from the details.
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);

			addView(v_line, llp);
			TextView tv_value = new TextView(context);
			tv_value.setGravity(Gravity.CENTER_VERTICAL);
			tv_value.setTextColor(0xff535353);
			tv_value.setTextSize(Axis.scaleTextSize(48));
			// String concatenation turns a null product name into the text null.
			tv_value.setText("产品名称：" + data.getProductName());
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
					Axis.scaleX(20));

			addView(tv_value, llp1);
			// Origin and shelf life share one row; weight 1 on both splits the spare width evenly
			// between them.
			LinearLayout ll_1 = new LinearLayout(context);
			ll_1.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(ll_1, llp2);
			TextView tv_value1 = new TextView(context);
			tv_value1.setGravity(Gravity.CENTER_VERTICAL);
			tv_value1.setTextColor(0xff535353);
			tv_value1.setTextSize(Axis.scaleTextSize(48));
			tv_value1.setText("特产地：" + data.getOriginPlace());
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			llp3.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
					Axis.scaleX(20));

			ll_1.addView(tv_value1, llp3);
			TextView tv_value2 = new TextView(context);
			tv_value2.setGravity(Gravity.CENTER_VERTICAL);
			tv_value2.setTextColor(0xff535353);
			tv_value2.setTextSize(Axis.scaleTextSize(48));
			// Only the shelf-life end is guarded: a null value shows as an empty text, while a
			// null spec or storage below would print as null.
			tv_value2.setText("保质期："
					+ (data.getProperies().getStandard().getPeriodend() == null ? ""
							: data.getProperies().getStandard().getPeriodend()));
			LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			llp4.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
					Axis.scaleX(20));

			ll_1.addView(tv_value2, llp4);

			// This row holds only the spec; storage is added to the section itself, so it lands on
			// its own line beneath.
			LinearLayout ll_11 = new LinearLayout(context);
			ll_11.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(ll_11, llp5);
			TextView tv_value3 = new TextView(context);
			tv_value3.setGravity(Gravity.CENTER_VERTICAL);
			tv_value3.setTextColor(0xff535353);
			tv_value3.setTextSize(Axis.scaleTextSize(48));
			tv_value3.setText("规格："
					+ (data.getProperies().getStandard().getStandard()));
			LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp6.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
					Axis.scaleX(20));

			ll_11.addView(tv_value3, llp6);
			TextView tv_value4 = new TextView(context);
			tv_value4.setGravity(Gravity.CENTER_VERTICAL);
			tv_value4.setTextColor(0xff535353);
			tv_value4.setTextSize(Axis.scaleTextSize(48));
			tv_value4.setText("储存方式："
					+ (data.getProperies().getStandard().getStorage()));
			LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp7.setMargins(Axis.scaleX(20), Axis.scaleX(20), 0,
					Axis.scaleX(20));

			addView(tv_value4, llp7);
			// Only images of type 1 get a view; any other type is skipped.
			for(IntroImgModel img : data.getProperies().getIntro().getImgs() == null ? Collections.<IntroImgModel>emptyList() : data.getProperies().getIntro().getImgs()){
				if(img.getType() == 1){
			      
					ImageView iv_pic = new ImageView(context);
					// The image model is kept as the view's tag, which only this section does.
					iv_pic.setTag(img);
					iv_pic.setScaleType(ScaleType.FIT_XY);
			        // Width is Config.width minus 44 design units, which the 22-unit left and
			        // right margins add back; height stays wrap-content until the bitmap arrives.
			        LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(Axis.scaleX(Config.width - 44),LinearLayout.LayoutParams.WRAP_CONTENT);
			        lp_img.leftMargin = Axis.scaleX(22);
			        lp_img.rightMargin = Axis.scaleX(22);
			        addView(iv_pic,lp_img );
			        // Loading is asynchronous: the view is added empty now and sized in the
			        // callback, so text appears before pictures. On a failed load the listener's
			        // other callbacks do nothing and the view stays empty.
			        ImageLoader.getInstance().loadImage(img.getUrl(), ImageConstants.options, new SimpleImageLoadingListener() {
			        	@Override
			        	public void onLoadingComplete(String imageUri, View view,
			        			Bitmap loadedImage) {
			        		LinearLayout.LayoutParams lparams = (android.widget.LinearLayout.LayoutParams) iv_pic.getLayoutParams();
			        		// Height keeps the bitmap's aspect ratio at the fixed width. Example:
			        		// a width of 1000 px and an 800 by 600 image give 1000 * 600 / 800 =
			        		// 750 px.
			        		lparams.height = (int) (Axis.scaleX(Config.width - 44) * loadedImage.getHeight() * 1.0f/ (loadedImage.getWidth() * 1.0f));
			        		iv_pic.setLayoutParams(lparams );
			        		// The bitmap is scaled to exactly the computed size before display.
			        		iv_pic.setImageBitmap(ImageUtil.zoomBitmap(loadedImage, lparams.width, lparams.height ));
			        	}
			        	
			        });

				}
			}
		}

	}
	
	/**
	 * Picture story section with up to three blocks, local scenery, farm story and production, in
	 * that order. A block appears when its IntroModel is non-null and it has at least one type-1
	 * image or a non-empty description. Each block has its own flag, so one block's images never
	 * enable another.
	 */
	class GoodDetailPic extends LinearLayout {
		public GoodDetailPic(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			boolean isLocal = false; 
			boolean isFarmstory = false; 
			boolean isproduct = false; 
			// A missing or empty image list skips the search; the description alone can still show
			// the block.
			if(data.getProperies().getLocalstyle()!=null){
				if(data.getProperies().getLocalstyle().getImgs() == null || data.getProperies().getLocalstyle().getImgs().size() ==0){
				}else{
				for(IntroImgModel entry : data.getProperies().getLocalstyle().getImgs()){
					if(entry.getType() == 1){
						isLocal = true;
						break ;
					}
				}
				}
				if(isLocal 
						|| !StringUtils.isEmpty((data.getProperies().getLocalstyle().getDesc()))){
					setImg("当地风貌/风景",data.getProperies().getLocalstyle());
				}
			}
			if(data.getProperies().getFarmstory()!=null){
				if(data.getProperies().getFarmstory().getImgs() == null || data.getProperies().getFarmstory().getImgs().size() ==0){
				}else{
				for(IntroImgModel entry : data.getProperies().getFarmstory().getImgs()){
					if(entry.getType() == 1){
						isFarmstory = true ;
						break ;
					}
				}
				}
				if(isFarmstory 
						|| !StringUtils.isEmpty((data.getProperies().getFarmstory().getDesc()))){
					setImg("农家故事",data.getProperies().getFarmstory());
				}
			}
			if(data.getProperies().getProduction()!=null){
				if(data.getProperies().getProduction().getImgs() == null || data.getProperies().getProduction().getImgs().size() ==0){
				}else{
					for(IntroImgModel entry : data.getProperies().getProduction().getImgs()){
						if(entry.getType() == 1){
							isproduct = true ;
							break ;
						}
					}
				}
				
				if(isproduct || !StringUtils.isEmpty((data.getProperies().getProduction().getDesc()))){
					setImg("生产/采摘过程",data.getProperies().getProduction());
				}
			}

		}
		

		/**
		 * The parameter data hides the outer ProductDetailModel field, so here data is the block's
		 * IntroModel. Adds in order: a 100-unit header row with the ring and green title, the
		 * type-1 images, the description, then a one-pixel divider.
		 */
		private void setImg(String title,IntroModel data){
			LinearLayout ll_fxr = new LinearLayout(context);
			ll_fxr.setOrientation(LinearLayout.HORIZONTAL);
			ll_fxr.setBackgroundColor(0xffffffff);
			ll_fxr.setGravity(Gravity.CENTER_VERTICAL);
			ll_fxr.setPadding(Axis.scaleX(20), 0, 0, 0);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Axis.scaleX(100));
			addView(ll_fxr,llp3);
			
			ImageView iv_Img = new ImageView(context);
			iv_Img.setImageBitmap(getCirclePoint());
			ll_fxr.addView(iv_Img, new LinearLayout.LayoutParams(Axis
					.scaleX(28), Axis.scaleX(28)));
			
			
			TextView tv_value = new TextView(context);
			tv_value.setGravity(Gravity.CENTER_VERTICAL);
			tv_value.setTextColor(0xff3daf2c);
			tv_value.setTextSize(Axis.scaleTextSize(48));
			tv_value.setText(title);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.leftMargin = Axis.scaleX(5);
			ll_fxr.addView(tv_value, llp);
			
			// A block shown only for its description may have no image list; it then adds no
			// images.
			for(IntroImgModel img : data.getImgs() == null ? Collections.<IntroImgModel>emptyList() : data.getImgs()){
				if(img.getType() == 1){
			      
					ImageView iv_pic = new ImageView(context);
					iv_pic.setScaleType(ScaleType.FIT_XY);
			        LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(Axis.scaleX(Config.width - 44),LinearLayout.LayoutParams.WRAP_CONTENT);
			        // Unlike the detail section, these images get 22-unit margins on all four
			        // sides, which spaces consecutive pictures apart.
			        lp_img.setMargins(Axis.scaleX(22), Axis.scaleX(22), Axis.scaleX(22), Axis.scaleX(22));
			        addView(iv_pic,lp_img );
			        ImageLoader.getInstance().loadImage(img.getUrl(), ImageConstants.options, new SimpleImageLoadingListener() {
			        	@Override
			        	public void onLoadingComplete(String imageUri, View view,
			        			Bitmap loadedImage) {
			        		// Each callback captures its own iv_pic, so it resizes only the
			        		// picture it loaded.
			        		LinearLayout.LayoutParams lparams = (android.widget.LinearLayout.LayoutParams) iv_pic.getLayoutParams();
			        		lparams.height = (int) (Axis.scaleX(Config.width - 44) * loadedImage.getHeight() * 1.0f/ (loadedImage.getWidth() * 1.0f));
			        		iv_pic.setLayoutParams(lparams );
			        		iv_pic.setImageBitmap(ImageUtil.zoomBitmap(loadedImage, lparams.width, lparams.height ));
			        	}
			        	
			        });
				}
			}
			
			
			TextView tv_value1 = new TextView(context);
			tv_value1.setGravity(Gravity.CENTER_VERTICAL);
			tv_value1.setTextColor(0xff535353);
			tv_value1.setTextSize(Axis.scaleTextSize(48));
			// Added even when the description is empty, so a block shown for its images still gets
			// a text view.
			tv_value1.setText(data.getDesc());
			LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp1.leftMargin = Axis.scaleX(20);
			addView(tv_value1, llp1);
			
			View v_line = new View(context);
			v_line.setBackgroundColor(0xffeeeeee);
			LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			addView(v_line, llp2);
		}

	}
	/**
	 * Shopping notice section: optional eat-method and packaging or after-sales picture blocks,
	 * then an optional support phone row and work hours. It reads the shopping notice without a
	 * null check, so the model must supply one.
	 */
	class GoodGWXZ extends LinearLayout {
		public GoodGWXZ(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			boolean isShowEat = false;
			boolean isShowSupport = false;
			// These blocks have no description, so unlike GoodDetailPic a block shows only when
			// its list holds a type-1 image.
			if(data.getProperies().getShoppingnotice().getEatmethodimgs() != null
					&& data.getProperies().getShoppingnotice().getEatmethodimgs().size() != 0){

				for(IntroImgModel entry : data.getProperies().getShoppingnotice().getEatmethodimgs()){
					if(entry.getType() == 1){
						isShowEat = true;
						break ;
					}
				}
				// A non-empty eat-method list with no type-1 image adds no block; the support
				// section, the phone row and the work hours below still follow.
				if(isShowEat){
					setImg("食用方法",data.getProperies().getShoppingnotice().getEatmethodimgs());
				}
			} 
			if(data.getProperies().getShoppingnotice().getSupportimgs() != null
					&& data.getProperies().getShoppingnotice().getSupportimgs().size() != 0){
				for(IntroImgModel entry : data.getProperies().getShoppingnotice().getSupportimgs()){
					if(entry.getType() == 1){
						isShowSupport = true;
						break ;
					}
				}
				// The same applies here: the phone row and the work hours still follow.
				if(isShowSupport){
					setImg("包装售后",data.getProperies().getShoppingnotice().getSupportimgs());
				}
			}
			if(!StringUtils.isEmpty(data.getProperies().getShoppingnotice().getSupporttel())){
				// Phone row: 20 units of padding, a 50-unit phone icon, then the number in green
				// 20 units further right.
				LinearLayout ll_Phone = new LinearLayout(context);
				ll_Phone.setOrientation(LinearLayout.HORIZONTAL);
				ll_Phone.setGravity(Gravity.CENTER_VERTICAL);
				ll_Phone.setPadding(Axis.scaleX(20), 0, 0, 0);
				LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						Axis.scaleX(100));
				addView(ll_Phone,llp3);
				
				ImageView iv_Img = new ImageView(context);
				iv_Img.setImageResource(R.drawable.phone);
				ll_Phone.addView(iv_Img, new LinearLayout.LayoutParams(Axis
						.scaleX(50), Axis.scaleX(50)));
				
				
				TextView tv_value = new TextView(context);
				tv_value.setGravity(Gravity.CENTER_VERTICAL);
				tv_value.setTextColor(0xff3daf2c);
				tv_value.setTextSize(Axis.scaleTextSize(48));
				tv_value.setText("售后电话: " + data.getProperies().getShoppingnotice().getSupporttel());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.leftMargin = Axis.scaleX(20);
				ll_Phone.addView(tv_value, llp);
			}
			if(!StringUtils.isEmpty(data.getProperies().getShoppingnotice().getWorkdate())){
				TextView tv_value = new TextView(context);
				tv_value.setGravity(Gravity.CENTER_VERTICAL);
				tv_value.setTextColor(0xff535353);
				tv_value.setTextSize(Axis.scaleTextSize(48));
				tv_value.setText("工作时间："+data.getProperies().getShoppingnotice().getWorkdate());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 90 equals the phone row's 20 padding plus 50 icon plus 20 margin, so the hours
				// start where the phone text does.
				llp.leftMargin = Axis.scaleX(90);
				addView(tv_value, llp);
			}
		}
		

		/**
		 * List version of GoodDetailPic.setImg without a description; both callers pass a list
		 * already checked as non-null and non-empty.
		 */
		private void setImg(String title, List<IntroImgModel> datas){
			LinearLayout ll_fxr = new LinearLayout(context);
			ll_fxr.setOrientation(LinearLayout.HORIZONTAL);
			ll_fxr.setBackgroundColor(0xffffffff);
			ll_fxr.setGravity(Gravity.CENTER_VERTICAL);
			ll_fxr.setPadding(Axis.scaleX(20), 0, 0, 0);
			LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Axis.scaleX(100));
			addView(ll_fxr,llp3);
			
			ImageView iv_Img = new ImageView(context);
			iv_Img.setImageBitmap(getCirclePoint());
			ll_fxr.addView(iv_Img, new LinearLayout.LayoutParams(Axis
					.scaleX(28), Axis.scaleX(28)));
			
			
			TextView tv_value = new TextView(context);
			tv_value.setGravity(Gravity.CENTER_VERTICAL);
			tv_value.setTextColor(0xff3daf2c);
			tv_value.setTextSize(Axis.scaleTextSize(48));
			tv_value.setText(title);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.leftMargin = Axis.scaleX(5);
			ll_fxr.addView(tv_value, llp);
			
			for(IntroImgModel img : datas){
				if(img.getType() == 1){
			      
					ImageView iv_pic = new ImageView(context);
					iv_pic.setScaleType(ScaleType.FIT_XY);
			        // Same width and aspect-ratio sizing as the other sections.
			        LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(Axis.scaleX(Config.width - 44),LinearLayout.LayoutParams.WRAP_CONTENT);
			        lp_img.setMargins(Axis.scaleX(22), Axis.scaleX(22), Axis.scaleX(22), Axis.scaleX(22));
			        addView(iv_pic,lp_img );
			        ImageLoader.getInstance().loadImage(img.getUrl(), ImageConstants.options, new SimpleImageLoadingListener() {
			        	@Override
			        	public void onLoadingComplete(String imageUri, View view,
			        			Bitmap loadedImage) {
			        		LinearLayout.LayoutParams lparams = (android.widget.LinearLayout.LayoutParams) iv_pic.getLayoutParams();
			        		lparams.height = (int) (Axis.scaleX(Config.width - 44) * loadedImage.getHeight() * 1.0f/ (loadedImage.getWidth() * 1.0f));
			        		iv_pic.setLayoutParams(lparams );
			        		iv_pic.setImageBitmap(ImageUtil.zoomBitmap(loadedImage, lparams.width, lparams.height ));
			        	}
			        	
			        });
				}
			}

				// Divider closes the block after all its images.
				View v_line = new View(context);
				v_line.setBackgroundColor(0xffeeeeee);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				addView(v_line, llp2);
			
		}

	}
	/**
	 * Lazily draws the heading dot: a 28-unit square filled white, since RGB_565 has no alpha,
	 * with a filled green circle of radius 10 centred at (10, 10). The circle spans about 0 to 20
	 * units, so it sits toward the top-left of the bitmap. Later calls return the same bitmap.
	 */
	private Bitmap getCircle() {
		if (b_circle == null) {
			b_circle = Bitmap.createBitmap(Axis.scaleX(28),
					Axis.scaleX(28), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b_circle);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			paint.setColor(0xff3daf2c);
			canvas.drawCircle(Axis.scaleX(10), Axis.scaleX(10), Axis.scaleX(10), paint);
			canvas.save(canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return b_circle;

	}
	/**
	 * Lazily draws a 25-unit white square with a green ring of radius 10 centred at (13, 13). The
	 * stroke width of 3 is in raw bitmap pixels, not scaled by Axis. Every block header shares the
	 * one bitmap.
	 */
	private Bitmap getCirclePoint() {
		if (b_circlePoint == null) {
			b_circlePoint = Bitmap.createBitmap(Axis.scaleX(25),
					Axis.scaleX(25), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(b_circlePoint);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);

			paint.setColor(0xff3daf2c);
			paint.setStrokeWidth(3);
			canvas.drawCircle(Axis.scaleX(13), Axis.scaleX(13),
					Axis.scaleX(10), paint);
			canvas.save(canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return b_circlePoint;

	}
}
