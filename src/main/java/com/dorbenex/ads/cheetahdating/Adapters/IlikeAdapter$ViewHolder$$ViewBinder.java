/*
 * Binds the five row views of an IlikeAdapter holder by looking up each id in the source view,
 * casting the three typed fields; unbind nulls every field again so the holder drops its view
 * references.
 */
package com.dorbenex.ads.cheetahdating.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbenex.ads.cheetahdating.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class IlikeAdapter$ViewHolder$$ViewBinder<T extends IlikeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if the id is absent, so each id
    // maps to one holder field, e.g. bandName to name.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.bandName, "field 'name'");
    target.name = finder.castView(view, R.id.bandName, "field 'name'");
    view = finder.findRequiredView(source, R.id.bg_disc, "field 'photo'");
    target.photo = finder.castView(view, R.id.bg_disc, "field 'photo'");
    view = finder.findRequiredView(source, R.id.backgroundView, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.foregroundView, "field 'foreground'");
    target.foreground = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.name = null;
    target.photo = null;
    target.delete = null;
    target.foreground = null;
  }
}
