/*
 * Runs a photo editor. A bitmap passed to newInstance is kept in a static field and shown in a
 * zoomable image view. Overlay views for stickers, crop, rotate, text and paint sit above it, and
 * a pager holds seven tool pages, each built with a reference to this fragment. The apply button
 * runs the save method of the tool that matches the public mode field, and changeMainBitmap swaps
 * in the new picture. The create button passes the current bitmap to a profile screen picked by
 * the type of the host activity. newInstance must set the static bitmap before the view is
 * created, and onDetach clears it unless the activity is being recreated.
 */
package com.dorbenex.ads.cheetahdating.layout;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.AddTextFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.CropFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.FliterListFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.PaintFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.RotateFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.CropImageView;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.CustomPaintView;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.CustomViewPager;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.RotateImageView;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.StickerView;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.TextStickerView;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.dorbenex.ads.cheetahdating.MainActivity;
import com.dorbenex.ads.cheetahdating.MainDating;
import com.dorbenex.ads.cheetahdating.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Draw#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Draw extends Fragment{

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * onCreate reads these keys, but newInstance stores an empty Bundle, so a fragment made that
     * way keeps both mParam fields null.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Self-reference used by the anonymous listeners and passed to every tool factory.
     * onCreateView sets it before initView, because initView hands it to those factories.
     */
    private Draw draw;
    public CustomViewPager bottomGallery;
    /**
     * ApplyBtnClick maps modes 1 to 6 to a tool's save method. MODE_NONE or any other value does
     * nothing.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_STICKERS = 1;
    public static final int MODE_FILTER = 2;
    public static final int MODE_CROP = 3;
    public static final int MODE_ROTATE = 4;
    public static final int MODE_TEXT = 5;
    public static final int MODE_PAINT = 6;
    public StirckerFragment mStirckerFragment;
    public FliterListFragment mFliterListFragment;
    public CropFragment mCropFragment;
    public RotateFragment mRotateFragment;
    public AddTextFragment mAddTextFragment;
    public PaintFragment mPaintFragment;
    private MainMenuFragment mMainMenuFragment;

    public StickerView mStickerView;//贴图外层view
    public CropImageView mCropPanel;//剪切外层view
    public RotateImageView mRotatePanel;//旋转外层view
    public CustomPaintView mPaintView;//绘制外层view
    public TextStickerView mTextStickerView;//文字贴图外层view
    public ImageViewTouch mainImage;

    /**
     * Starts at MODE_NONE, so pressing apply has no effect until another mode is assigned.
     */
    public int mode = MODE_NONE;
    private BottomGalleryAdapter mBottomGalleryAdapter;
    /**
     * Page order is main menu, stickers, filter, crop, rotate, text, paint, so each tool's page
     * index equals its MODE value (crop is page 3, MODE_CROP is 3).
     */
    ArrayList<android.support.v4.app.Fragment> arrayList= new ArrayList<android.support.v4.app.Fragment>();
    public View applyBtn;//应用按钮
    public Button createButton;
    public View saveBtn;//保存按钮
    public String saveFilePath;
    public Bitmap mainBitmap;
    public String filePath;
    /**
     * Half the display size in pixels. For example, a 1080x1920 screen gives 540 and 960.
     */
    private int imageWidth, imageHeight;//屏幕宽高的一半
    /**
     * Static, so it is shared by every instance and outlives the view. It carries the picture from
     * newInstance into initView.
     */
    public static Bitmap bitmapProfile;
    Bitmap bitmap;
    private View backBtn;
    public Draw() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Draw.
     */
    public static Draw newInstance(Bitmap bitmap) {
        Draw fragment = new Draw();
        Bundle args = new Bundle();
        // The bitmap goes into the static field, not the bundle. If two instances are made before
        // either creates its view, both open the bitmap from the later call.
        bitmapProfile = bitmap;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        // Must run before initView, which passes draw to the tool fragments and uses it in the
        // create listener.
        draw = this;
        initView(view);

        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void initView(View view) {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        imageWidth = mDisplayMetrics.widthPixels / 2;
        imageHeight = mDisplayMetrics.heightPixels / 2;

        applyBtn = view.findViewById(R.id.button10);
        applyBtn.setOnClickListener(new ApplyBtnClick());

        saveBtn = view.findViewById(R.id.button11);

        createButton = (Button) view.findViewById(R.id.button12);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discards the sticker, text and paint overlays and shows mainBitmap again. Edits
                // already applied through changeMainBitmap stay, since they live in mainBitmap.
                mStickerView.clear();
                mTextStickerView.clearTextContent();
                mPaintView.reset();
                mPaintView.invalidate();
                mainImage.setImageBitmap(mainBitmap);
            }

        });

        // Only the create button starts out visible.
        applyBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);

        createButton.setVisibility(View.VISIBLE);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For MainActivity, everything up to and including the first back-stack entry is
                // popped. The tool pages are then cleared from the support manager, and
                // activity_main is replaced with a NewProfile that holds mainBitmap.
                if (getActivity() instanceof MainActivity){
                    FragmentManager fm = getFragmentManager();
                if(fm.getBackStackEntryCount() > 0){
                    FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
                    fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }


                    FragmentManager fragmentManager = getFragmentManager();
                    NewProfile newProfile = NewProfile.newInstance(mainBitmap);

                    mBottomGalleryAdapter.clear();
                    mBottomGalleryAdapter.notifyDataSetChanged();
                    FragmentTransaction t = fragmentManager.beginTransaction().setCustomAnimations(
                            R.animator.alpha,
                            R.animator.slide_in_right);
                    t.remove(draw);
                    t.replace(R.id.activity_main, newProfile);
                    t.commit();
                    // onDetach is called directly to clear the pager and drop the bitmap
                    // references. NewProfile was given mainBitmap before this call.
                    draw.onDetach();
                }
                // For MainDating, the same steps apply, but EditProfile goes into mainlayuot
                // through its own transaction.
                if (getActivity() instanceof MainDating){
                    FragmentManager fm = getFragmentManager();
                    if(fm.getBackStackEntryCount() > 0){
                        FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
                        fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);


                    }

                    FragmentManager fragmentManager = getFragmentManager();
                    EditProfile editProfile = EditProfile.newInstance(mainBitmap);

                    mBottomGalleryAdapter.clear();
                    mBottomGalleryAdapter.notifyDataSetChanged();
                    FragmentTransaction t = fragmentManager.beginTransaction().setCustomAnimations(
                            R.animator.alpha,
                            R.animator.slide_in_right);
                    t.remove(draw);
                    fragmentManager.beginTransaction().setCustomAnimations(
                            R.animator.alpha,
                            R.animator.slide_in_right).replace(R.id.mainlayuot,editProfile).commit();

                    draw.onDetach();
                }

            }
        });
        mainImage = (ImageViewTouch) view.findViewById(R.id.main_image);
        // Both fields point at the static bitmap. It must be non-null here, because its size is
        // read further down.
        bitmap = bitmapProfile;
        mainBitmap = bitmapProfile;
        mainImage.setImageBitmap(bitmap);

        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);//default fit to screen

        mStickerView = (StickerView) view.findViewById(R.id.sticker_panel);//贴图外层view
        mCropPanel = (CropImageView) view.findViewById(R.id.crop_panel);//剪切外层view
        mRotatePanel = (RotateImageView) view.findViewById(R.id.rotate_panel);
        mTextStickerView = (TextStickerView) view.findViewById(R.id.text_sticker_panel);//文字贴图外层view
        mPaintView = (CustomPaintView) view.findViewById(R.id.custom_paint_view);//绘制外层view
        // Empties the list so a recreated view adds exactly seven pages again, the count getCount
        // reports.
        arrayList.clear();
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        bottomGallery = (CustomViewPager) view.findViewById(R.id.bottom_gallery);

        mMainMenuFragment = MainMenuFragment.newInstance(draw);
        mStirckerFragment = StirckerFragment.newInstance(draw);//贴图fragment
        mFliterListFragment = FliterListFragment.newInstance(draw);//滤镜fragment
        mCropFragment = CropFragment.newInstance(draw);//剪切fragment

        mRotateFragment = RotateFragment.newInstance(draw);//旋转fragment

        mAddTextFragment = AddTextFragment.newInstance(draw);//文字fragment
        mPaintFragment = PaintFragment.newInstance(draw);//画笔fragment
        arrayList.add(mMainMenuFragment);
        arrayList.add(mStirckerFragment);
        arrayList.add(mFliterListFragment);
        arrayList.add(mCropFragment);
        arrayList.add(mRotateFragment);
        arrayList.add(mAddTextFragment);
        arrayList.add(mPaintFragment);
        // Uses the activity's support FragmentManager, not the framework manager that hosts this
        // fragment, because the tool pages are support fragments.
        mBottomGalleryAdapter = new BottomGalleryAdapter(mainActivity.getSupportFragmentManager(),arrayList);
        // Pages that the support FragmentManager restored for an earlier editor are dropped.
        mBottomGalleryAdapter.clear();
        mBottomGalleryAdapter.notifyDataSetChanged();
        bottomGallery.setAdapter(mBottomGalleryAdapter);
        // The pages on either side of the current one are kept alive.
        bottomGallery.setOffscreenPageLimit(1);
        mainImage.setFlingListener(new ImageViewTouch.OnImageFlingListener() {
            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive y velocity means a downward fling. Any value above 1 hides the text
                // tool's keyboard.
                if (velocityY > 1){
                    closeInputMethod();
                }
            }
        });


        // non-square images open the crop tool automatically
        if (mainBitmap.getHeight() != mainBitmap.getWidth()){
              Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMainMenuFragment.onCropClick();
                }
            }, 500);
        }
    }

    /**
     * 当文字编辑时，底部Edittext输入时，自动弹出键盘，点击上移图片时，应该自动收起软键盘
     */
    private void closeInputMethod(){

        // hideInput is only called while the text tool is attached to an activity.
        if (mAddTextFragment != null && mAddTextFragment.isAdded()){
            mAddTextFragment.hideInput();
        }
    }

    public View getSaveBtn(){
        return saveBtn;
    }

    /**
     * 修改主图片
     *
     * @param newBit
     */
    public void changeMainBitmap(Bitmap newBit) {
        // The old bitmap is recycled unless it already was, so callers must not use it afterwards.
        // newBit must be a different object, or the bitmap now on screen is the one recycled.
        if (mainBitmap != null) {
            if (!mainBitmap.isRecycled())
                mainBitmap.recycle();
            mainBitmap = newBit;
        } else {
            mainBitmap = newBit;
        }
        mainImage.setImageBitmap(mainBitmap);

    }


    public static Dialog getLoadingDialog(Context context, int strId, boolean cancelAble) {
        // Resolves the string resource, then defers to the String overload.
        return getLoadingDialog(context, context.getString(strId), cancelAble);
    }

    public static Dialog getLoadingDialog(Context context, String mes, boolean cancelAble) {

        // The dialog is returned without being shown. The caller calls show() and dismisses it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelAble);
        dialog.setMessage(mes);
        return dialog;
    }

    private final class SaveBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    private final class BottomGalleryAdapter extends FragmentPagerAdapter {


        ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
        android.support.v4.app.FragmentManager fm;
        public BottomGalleryAdapter(android.support.v4.app.FragmentManager fm,ArrayList<android.support.v4.app.Fragment>arrayList) {
            super(fm);
            // Stores the caller's list itself, so clearing or refilling arrayList changes what
            // getItem returns.
            this.fragments = arrayList;
            this.fm = fm;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {

            // Matches the seven pages added in initView. getItem indexes positions 0 to 6 of the
            // list.
            return 7;
        }

        /**
         * Removes every fragment the support FragmentManager holds, so that no page is left over
         * for the next editor.
         */
        public void clear(){
            // Removes every fragment held by the activity's support manager, not only this
            // adapter's pages. A null list from getFragments means nothing to remove.
            android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
            if (fm.getFragments() != null) {
                for (android.support.v4.app.Fragment fragment : fm.getFragments()) {
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
            }
            // Runs the removal synchronously and does not throw if the activity has already saved
            // its state, so the pager sees an empty manager straight away.
            transaction.commitNowAllowingStateLoss();
        }

    }

    private final class ApplyBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The mode picks which tool's save method runs. Each tool is expected to produce its
            // result through changeMainBitmap.
            switch (mode) {
                case MODE_STICKERS://贴图

                    mStirckerFragment.saveStickers();
                    break;
                case MODE_FILTER://滤镜
                    mFliterListFragment.saveFilterImage();
                    break;
                case MODE_CROP://剪切
                    mCropFragment.saveCropImage();
                    break;
                case MODE_ROTATE://旋转
                    mRotateFragment.saveRotateImage();
                    break;
                case MODE_TEXT:
                    mAddTextFragment.saveTextImage();
                    break;
                case MODE_PAINT:
                    mPaintFragment.savePaintImage();
                    break;
            }
        }

    }


    @Override
    public void onDetach() {
        // The pages are cleared while the activity is still reachable, and the pager's adapter is
        // only detached after super.onDetach.
        mBottomGalleryAdapter.clear();
        mBottomGalleryAdapter.notifyDataSetChanged();
        super.onDetach();
        bottomGallery.setAdapter(null);
        // On rotation or another configuration change, the editor is recreated.
        if (getActivity().isChangingConfigurations()) {
            // The recreated editor opens the picture as edited so far.
            this.bitmapProfile = mainBitmap;
            return;
        }
        // When the fragment is really leaving, the field and static references are dropped so the
        // bitmaps can be collected.
        mainBitmap = null;
        this.bitmapProfile = null;
        bitmap = null;
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
           mainBitmap.recycle();
           mainBitmap = null;
        }
        if (this.bitmapProfile != null && !this.bitmapProfile.isRecycled()) {
            this.bitmapProfile.recycle();
            this.bitmapProfile = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Asks the runtime for a garbage collection. It is only a hint.
        System.gc();
    }

    /**
     * Callback used by onButtonPressed. That method forwards a Uri only when mListener is non-null
     * and does nothing otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
