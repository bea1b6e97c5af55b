/*
 * Plain container of public, mutable widget references for one item view; it has no constructor or
 * methods, so every field stays null until a caller assigns it.
 */
package atcc.content.center.common.utils.ui;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Generic ViewHolder
 */
public class GenericViewHolder {
  // Widgets
  public ImageView circle;
  public FrameLayout fl;
  public WebView content;
  public TextView topText;
  public TextView bottomText;
  public TextView nbFiles;
  public ImageView statut;
  public ImageView icon;
}
