/*
 * Hosts the text tool's input field over the shared Draw. Each edit is copied into the text
 * sticker view, which previews it on the picture. saveTextImage hides the keyboard, has
 * MainMenuFragment draw that text into a copy of the picture, and then empties the field.
 */
package com.dorbenex.ads.cheetahdating.ImageEditLibrary.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorbenex.ads.cheetahdating.R;
import com.dorbenex.ads.cheetahdating.layout.Draw;

/**
 * The text page: what is typed shows on the picture; Apply draws it in.
 */
public class AddTextFragment extends Fragment {

    private Draw draw;
    private EditText mInputText;

    /**
     * The editor state is held in a plain field, so it exists only on instances made through this
     * factory.
     */
    public static AddTextFragment newInstance(Draw draw) {
        AddTextFragment fragment = new AddTextFragment();
        fragment.draw = draw;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInputText = (EditText) inflater.inflate(R.layout.fragment_edit_image_text, container, false);
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including the empty text set in saveTextImage, so the
                // sticker view is cleared along with the field.
                draw.mTextStickerView.setText(s.toString());
            }
        });
        return mInputText;
    }

    public void saveTextImage() {
        hideInput();
        // The text is rendered into the copy before backToMain hides the sticker view and before
        // the field is emptied below.
        MainMenuFragment.backToMain(draw, MainMenuFragment.drawPanel(draw, draw.mTextStickerView), draw.mTextStickerView);
        mInputText.setText("");
    }

    public void hideInput() {
        // Needs the fragment to be attached, since getActivity supplies the system service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
    }
}
