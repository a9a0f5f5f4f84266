/*
 * Builds dialogs on a single inflated layout that holds an icon, a title, a message and a frame
 * for caller views, in place of the builder's own header and message areas. The constructor
 * inflates and tints the layout once, and the overridden setters write straight into its views.
 * create() then hides the header or message section whose text is still blank. Callers must
 * therefore set the title and message before create() or show().
 */
package sollebex.nikunj.karasava.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

class CustomDialogBuilder extends AlertDialog.Builder implements Constants {

    private View mDialogView;
    private ImageView mIcon;
    private TextView mTitle, mMessage;

    /**
     * Views are looked up once here and reused by every setter. The icon, title, message and
     * divider share the color from getColorData(context, 4) on a fixed white background.
     * Color.parseColor throws IllegalArgumentException if the stored string is not a color.
     */
    CustomDialogBuilder(Context context) {
        super(context, R.style.MyAlertDialogStyle);
        mDialogView = View.inflate(context, R.layout.dialog_custom, null);
        mIcon = mDialogView.findViewById(R.id.icon);
        mTitle = mDialogView.findViewById(R.id.title);
        mMessage = mDialogView.findViewById(R.id.message);
        setView(mDialogView);
        View divider = mDialogView.findViewById(R.id.title_divider);
        String lightColorType = ColorDataManager.getColorData(context, 4);
        mDialogView.setBackgroundColor(Color.parseColor("#ffffff"));
        mIcon.setColorFilter(Color.parseColor(lightColorType));
        mTitle.setTextColor(Color.parseColor(lightColorType));
        mMessage.setTextColor(Color.parseColor(lightColorType));
        divider.setBackgroundColor(Color.parseColor(lightColorType));
    }

    @Override
    public CustomDialogBuilder setIcon(int iconId) {
        mIcon.setImageResource(iconId);
        return this;
    }

    @Override
    public CustomDialogBuilder setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    @Override
    public CustomDialogBuilder setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(int messageId) {
        mMessage.setText(messageId);
        return this;
    }

    @Override
    public CustomDialogBuilder setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    @Override
    public AlertDialog create() {
        if (mTitle.getText().toString().trim().isEmpty())
            mDialogView.findViewById(R.id.top_panel).setVisibility(View.GONE);
        if (mMessage.getText().toString().trim().isEmpty())
            mDialogView.findViewById(R.id.message_panel).setVisibility(View.GONE);
        return super.create();
    }

    @Override
    public AlertDialog show() {
        return super.show();
    }

    /**
     * Adds to custom_panel without clearing it, so each call appends another child. A view that
     * already has a parent makes addView throw IllegalStateException.
     */
    CustomDialogBuilder setCustomView(View view) {
        FrameLayout frameLayout = mDialogView.findViewById(R.id.custom_panel);
        frameLayout.addView(view);
        return this;
    }

}
