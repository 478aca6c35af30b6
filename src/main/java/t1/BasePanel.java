package t1;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import utils.Dimens;

/**
 * Overlay panel: a full-size layer, tinted with the overlay colour, that holds the panel's own
 * views. show(anchor) lays it over the whole screen of the anchor; showIn(view) lays it over that
 * view's area only. A tap on the overlay outside its views, or the back key, cancels a cancelable
 * panel.
 */
public class BasePanel extends RelativeLayout {

    /**
     * Panels currently shown, oldest first. Back goes to the newest one.
     */
    private static final ArrayList<BasePanel> openPanels = new ArrayList<>();

    protected final Context context;

    /**
     * The view the panel was last shown over or in, kept after it is hidden; null before the
     * first show. Subclasses read it under these three names.
     */
    protected View parent;
    protected View parentLayout;
    protected View anchorView;

    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private boolean animated = true;
    private boolean closedByUser;
    private boolean downOnChild;
    private DismissListener dismissListener;

    /**
     * canceled is true when the app closed the panel in code, false when the user closed it
     * with back or a tap outside.
     */
    public interface DismissListener { void onDismiss(boolean canceled); }

    public BasePanel(Context context) {
        super(context);
        this.context = context;
        // Above elevated views of the screen, so it is drawn and touched first.
        setElevation(Dimens.dp(context, 24));
        setOnClickListener(view -> onOverlayClick());
        initialize();
    }

    /**
     * Applies the default look: a dimming overlay.
     */
    public void initialize() {
        setBackgroundColor(Color.argb(150, 0, 0, 0));
    }

    public void init() { initialize(); }

    public RelativeLayout getContent() { return this; }
    public ViewGroup getContentLayout() { return this; }
    public RelativeLayout getContainer() { return this; }
    public RelativeLayout getContentView() { return this; }

    public void setOverlayColor(int color) { setBackgroundColor(color); }
    public void setPanelColor(int color) { setBackgroundColor(color); }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * A panel that is not cancelable closes only from code: back and taps outside leave it open.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissible(boolean dismissible) { setCancelable(dismissible); }

    public void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
    }

    public void setCanceledOnTouchOutside(boolean cancel) { setCancelOnTouchOutside(cancel); }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the panel over the whole screen that holds the anchor (the activity's content, or the
     * anchor's topmost layout while it is not on screen yet).
     */
    public void show(View anchor) {
        View root = anchor.getRootView();
        View content = root.findViewById(android.R.id.content);
        attach(hostFor(content != null ? content : root), anchor);
    }

    /**
     * Shows the panel over the given view's area.
     */
    public void showIn(View view) {
        attach(hostFor(view), view);
    }

    public void attachTo(View view) { showIn(view); }
    public void attachView(View view) { showIn(view); }
    public void setHeaderView(View view) { show(view); }

    /**
     * Opens another panel over the same screen as this one.
     */
    public void openPanel(BasePanel panel) {
        panel.show(parent != null ? parent : this);
    }

    public void showPanel(BasePanel panel) { openPanel(panel); }
    public void showDialog(BasePanel panel) { openPanel(panel); }

    /**
     * Removes the panel from the screen. Subclasses that override it see every way of closing.
     */
    public void hide() {
        boolean wasOpen = openPanels.remove(this);
        ViewParent host = getParent();
        if (host instanceof ViewGroup) {
            ((ViewGroup) host).removeView(this);
        }
        boolean byUser = closedByUser;
        closedByUser = false;
        if (wasOpen && dismissListener != null) {
            dismissListener.onDismiss(!byUser);
        }
    }

    public void close() { hide(); }
    public void dismiss() { hide(); }
    public void detach() { hide(); }

    /**
     * Closes the panel for the user (back key or a tap outside).
     */
    protected void cancel() {
        closedByUser = true;
        hide();
    }

    /**
     * Back closes the newest panel that takes touches, if it is cancelable, and is consumed by
     * it either way (returns false). Panels that let touches through do not hold back. Returns true
     * when no panel is open.
     */
    public static boolean canGoBack() {
        for (int i = openPanels.size() - 1; i >= 0; i--) {
            BasePanel panel = openPanels.get(i);
            if (!panel.isClickable() || !panel.isAttachedToWindow()) continue;
            if (panel.cancelable) panel.cancel();
            return false;
        }
        return true;
    }

    private void attach(ViewGroup host, View anchor) {
        if (host == null) return;
        parent = parentLayout = anchorView = anchor;
        if (getParent() != host) {
            if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        openPanels.remove(this);
        openPanels.add(this);
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * The nearest layout, from the view upwards, that can lay a full-size layer over its
     * children; the topmost layout when there is none.
     */
    public static ViewGroup hostFor(View view) {
        ViewGroup top = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if ((v instanceof RelativeLayout || v instanceof FrameLayout) && !(v instanceof ScrollView) && !(v instanceof HorizontalScrollView)) {
                return (ViewGroup) v;
            }
            if (v instanceof ViewGroup && !(v instanceof AdapterView)) top = (ViewGroup) v;
        }
        return top;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Its screen is gone (or it was hidden): it no longer takes back presses.
        openPanels.remove(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downOnChild = hitsChild(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private boolean hitsChild(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    private void onOverlayClick() {
        if (!downOnChild && cancelable && cancelOnTouchOutside) cancel();
        downOnChild = false;
    }
}
