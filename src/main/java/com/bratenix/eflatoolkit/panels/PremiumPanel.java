/*
 * Builds a vertical panel that either thanks a premium user or offers upgrades. If AppSettings
 * reports premium, it shows a crown header and only runs a purchase query. Otherwise it can add a
 * rewarded-video button, then shows a spinner while a BillingManager connects. Billing results
 * pass through a chain of callbacks: onBillingSetup queries purchases, refreshPurchases switches
 * to the header, reports a pending purchase or queries products, and showProducts appends one
 * ProductView per product, whose click launches a purchase. The same message TextView is handed
 * down that chain to show failures, and createPanel wraps the panel in a rounded card inside a
 * PanelHost.
 */
package com.bratenix.eflatoolkit.panels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.e_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import symbols.FontLoader;
import symbols.Icon;
import controls.IconButton;

import t1.BasePanel;

import utils.AppSettings;
import utils.BillingManager;
import utils.ColorUtil;
import utils.Dimens;
import utils.PanelAnimator;
import utils.StringResources;

import shapes.DividerCoordinate;
import shapes.DividerView;

import java.util.List;

/**
 * All content is built in the constructor; later billing callbacks add or replace children of this
 * same layout.
 */
public class PremiumPanel extends LinearLayout {

    /**
     * Receives the granted amount after a rewarded ad; grantReward always passes 1000 rather than
     * reading the RewardItem.
     */
    public interface RewardCallback {
        void onRewarded(int rewardAmount);
    }

    /**
     * Kept for RewardedAd.load, RewardedAd.show and launchPurchase, while every view is created
     * with the application context in the context field.
     */
    private final Activity activity;
    private final Context context;
    private final RewardCallback callback;
    /**
     * Set when an ad loads, and reset to null on load failure and once the ad is shown, dismissed
     * or fails to show.
     */
    private RewardedAd rewardedAd;
    /**
     * 10dp in pixels; the base unit for margins and the divider width.
     */
    private final int padding;

    public PremiumPanel(Activity activity,
                        boolean offerRewardedAd,
                        RewardCallback callback) {

        super(activity.getApplicationContext());

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.padding = Dimens.dpToPx(context,10);
        this.callback = callback;

        this.setOrientation(LinearLayout.VERTICAL);

        // Premium users get only the header. A billing connection still starts and queries
        // purchases, but nothing from that query changes the view, and the early return skips the
        // ad and product sections.
        if (AppSettings.isPremium()) {

            buildPremiumHeader();

            BillingManager billingManager = new BillingManager(context);
            billingManager.startConnection(responseCode -> onBillingReady(billingManager, responseCode));
             return;
        }

        // Stays null when no ad is offered; only the ad branch uses it.
        ProgressBar progress = null;

        if(offerRewardedAd){

            progress = new ProgressBar(
                    context
            );
            progress.setIndeterminate(true);
            // Hidden until the user taps the watch-ad button.
            progress.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            progress.setLayoutParams(params);
            // Tints the spinner with a LightingColorFilter that uses the theme color both as
            // multiplier and as additive term.
            progress.getIndeterminateDrawable().setColorFilter(
                    new LightingColorFilter(
                            AppSettings.getThemeColor(),
                            AppSettings.getThemeColor()

                    )
            );

            // Effectively final copy so the click lambda can capture it, since progress itself is
            // reassigned.
            ProgressBar finalProgress = progress;

            TextView label = createLabel(StringResources.get(context,"watchAds"));

            addView(label);

            IconButton watchAdButton = new IconButton(
                    context

            );

            watchAdButton.setText(StringResources.get(context,"showVideoAd"));
            watchAdButton.setTextSize(23);
            watchAdButton.setSymbol(Icon.Play);

            watchAdButton.setOnClickListener(view -> onWatchAdClick(finalProgress, watchAdButton, view));

            addView(watchAdButton);
            // Order on screen: label, button, spinner, then a divider separating the ad section
            // from the purchase section.
            addView(progress);
            addView(getLineView());
        }

        final TextView messageTextView = getMessageTextView();
        // Stays hidden until a billing step reports a connection failure or a pending purchase.
        messageTextView.setVisibility(GONE);
        addView(messageTextView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Progressbar
        final ProgressBar progressBar = new ProgressBar(
                context

        );

        progressBar.setIndeterminate(true);
        // Shown from the start; onBillingSetup hides it as soon as the connection answers,
        // whatever the outcome.
        progressBar.setVisibility(VISIBLE);

        progressBar.setLayoutParams(layoutParams);

        addView(progressBar);

        // This one manager is passed through every later callback, so product queries and
        // purchases use the same connection.
        BillingManager billingManager = new BillingManager(context);

        billingManager.startConnection(
                responseCode -> onBillingSetup(
                        progressBar,
                        billingManager,
                        messageTextView,
                        responseCode
                )
        );
    }

    /**
     * The divider is 3dp high and as wide as the screen minus 4 × padding. For example, with
     * padding of 30px on a 1080px-wide screen it is 960px wide, and its stroke runs from (0,0) to
     * (960,0).
     */
    private DividerView getLineView() {
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        lineLayoutParams.height = Dimens.dpToPx(context,3);
        lineLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels - padding * 4;
        lineLayoutParams.setMargins(0,padding,0,padding);

        DividerView line = new DividerView(context);

        // Foreground color at alpha 150 of 255, so the line is partly transparent.
        line.setColor(ColorUtil.withAlpha(150, AppSettings.getForeColor()));
        line.setStrokeWidth(Dimens.dpToPx(context,2));
        line.setCoordinate(new DividerCoordinate(0,0,lineLayoutParams.width, 0));
        line.setLayoutParams(lineLayoutParams);

        return line;
    }

    /**
     * The margins are half the padding on the sides and a full padding above and below; text and
     * visibility are set later by the billing callbacks.
     */
    private TextView getMessageTextView() {
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        textViewLayoutParams.setMargins(padding / 2, padding, padding / 2, padding);

        final TextView messageTextView = new TextView(
                context

        );

        messageTextView.setTextSize(19);
        messageTextView.setTextColor(AppSettings.getThemeColor());
        messageTextView.setLayoutParams(textViewLayoutParams);

        return messageTextView;
    }

    /**
     * Clears all children first. This runs from the constructor and again from refreshPurchases
     * when the user turns out to be premium, so any spinner, ad button, message or products are
     * dropped and only the crown row and thank-you line remain.
     */
    private void buildPremiumHeader(){

        this.removeAllViews();

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(HORIZONTAL);
        headerContainer.setLayoutParams(headerParams);
        addView(headerContainer);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The same params object is set on all three header views, giving each the same top margin
        // and vertical centering.
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.setMargins(0, padding, 0, 0);

        TextView crownTextView = new TextView(context);
        // Both crowns are opaque yellow and drawn with the symbol font, since Icon.Crown.text is a
        // glyph from that font.
        crownTextView.setTextColor(Color.argb(255,255,223,0));
        crownTextView.setTypeface(FontLoader.getSymbolFont(context));
        crownTextView.setTextSize(23);
        crownTextView.setText(Icon.Crown.text);
        crownTextView.setLayoutParams(iconParams);
        headerContainer.addView(crownTextView);

        TextView premiumLabel = new TextView(context);

        premiumLabel.setTextSize(21);
        premiumLabel.setTextColor(AppSettings.getThemeColor());
        premiumLabel.setText(" Premium ");
        premiumLabel.setLayoutParams(iconParams);
        headerContainer.addView(premiumLabel);

        TextView crownTextView2 = new TextView(context);
        crownTextView2.setTextColor(Color.argb(255,255,223,0));
        crownTextView2.setTypeface(FontLoader.getSymbolFont(context));
        crownTextView2.setTextSize(23);
        crownTextView2.setText(Icon.Crown.text);
        crownTextView2.setLayoutParams(iconParams);
        headerContainer.addView(crownTextView2);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The double bottom margin leaves extra space under the thank-you text.
        labelParams.setMargins(0, padding, 0, padding * 2);

        TextView txt = new TextView(context);
        txt.setTextSize(21);
        txt.setTextColor(AppSettings.getForeColor());
        txt.setText(StringResources.get(context,"thanksPremium"));
        txt.setLayoutParams(labelParams);
        this.addView(txt);
    }

    /**
     * Builds the displayable form. A RelativeLayout is vertically centered in its parent, has a
     * rounded back-color background, holds a new PremiumPanel and is wrapped in a PanelHost. With
     * 5dp = 15px, the card gets 30px side margins, 15px top and bottom margins and a 15px corner
     * radius.
     */
    public static PanelHost createPanel(Activity activity,
                                        boolean offerRewardAd,
                                        RewardCallback callback
    ){

        int panelPadding = Dimens.dpToPx(activity.getApplicationContext(), 5);

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        panelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        panelParams.setMargins(
                panelPadding * 2,
                panelPadding,
                panelPadding * 2,
                panelPadding
        );

        RelativeLayout panel = new RelativeLayout(activity.getApplicationContext());
        panel.setLayoutParams(panelParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(AppSettings.getBackColor()); // panel backcolor
        drawable.setCornerRadius(panelPadding); // rounded corner
        panel.setBackground(drawable);

        RelativeLayout.LayoutParams moduleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Side margins inside the card, so the panel's content does not touch the rounded edges.
        moduleParams.setMargins(panelPadding*2,0,panelPadding*2,0);

        PremiumPanel premiumPanel = new PremiumPanel(activity, offerRewardAd, callback);
        premiumPanel.setLayoutParams(moduleParams);

        panel.addView(premiumPanel);

        PanelHost host = new PanelHost(activity.getApplicationContext());
        host.addContent(panel);
        return host;
    }

    /**
     * Used for the watch-ads heading: slightly transparent foreground text with an indent of half
     * the padding.
     */
    private TextView createLabel(String label){
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        titleParams.setMargins(padding / 2, padding, 0, padding / 2);

        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setAlpha(0.80f);
        title.setText(label);
        title.setTextColor(AppSettings.getForeColor());

        title.setLayoutParams(titleParams);
        return title;
    }

    /**
     * Used only on the premium path. On response code 0 it queries purchases with a callback that
     * ignores the result; any other code returns at once.
     */
    private static void onBillingReady(
            BillingManager billingManager,
            int responseCode
    ) {
        if (responseCode != 0)
            return;

        billingManager.queryPurchases(
                (connectionCode, purchases) -> {
                }
        );
    }

    /**
     * Shows the spinner and disables the button while the ad loads. Only the failure path
     * re-enables the button, so it stays disabled after an ad has loaded.
     */
    private void onWatchAdClick(ProgressBar progress, IconButton watchAdButton, View view) {

        progress.setVisibility(VISIBLE);
        watchAdButton.setEnabled(false);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The unit id comes from BaseScreen's AdSettings; the callback below updates the rewardedAd field and
        // the spinner.
        RewardedAd.load(activity, BaseScreen.getAdSettings().getAdUnitId(), adRequest,  new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The ad is dropped, the controls are restored so the user can retry, and a long
                // toast reports the failure.
                rewardedAd = null;
                progress.setVisibility(GONE);
                watchAdButton.setEnabled(true);
                Toast.makeText(context, StringResources.get(context,"rewardFail"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {

                rewardedAd = ad;

                // Every full-screen outcome clears the field, so a loaded ad is shown at most
                // once.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Toast.makeText(context, StringResources.get(context,"rewardFail"), Toast.LENGTH_LONG).show();
                        rewardedAd = null;
                    }
                });

                if (rewardedAd != null) {
                    // The ad is shown straight after loading; the reward listener runs
                    // grantReward.
                    rewardedAd.show(activity,
                            rewardItem -> grantReward(rewardItem));
                } else {
                    Toast.makeText(context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
                }

                // The spinner is hidden once show is requested, not when the ad closes.
                progress.setVisibility(GONE);
            }

            // Does nothing when no callback was given; otherwise it reports a fixed 1000.
            private void grantReward(RewardItem rewardItem) {

                if(callback == null) return;

                callback.onRewarded(1000);
            }
        });
    }

    /**
     * Hides the startup spinner in both branches. Response 0 goes on to the purchase query; any
     * other code shows connectionFailed in the message view.
     */
    private void onBillingSetup(
            ProgressBar progressBar,
            BillingManager billingManager,
            TextView textView,
            int response
    ) {
        progressBar.setVisibility(GONE);

        if (response == 0) {
            // The query reports a purchase state and a response code, and both are passed on to
            // refreshPurchases.
            billingManager.queryPurchases(
                    (purchaseState, responseCode) -> refreshPurchases(
                            textView,
                            billingManager,
                            purchaseState,
                            responseCode
                    )
            );
            return;
        }

        textView.setText(StringResources.get(this.context,"connectionFailed"));
        textView.setVisibility(VISIBLE);
    }

    /**
     * The premium check comes first, so once AppSettings reports premium the view becomes the
     * header regardless of purchaseState. responseCode is not read here.
     */
    private void refreshPurchases(
            TextView textView,
            BillingManager billingManager,
            int purchaseState,
            int responseCode
    ) {
        if(AppSettings.isPremium()){
            buildPremiumHeader();
            return;
        }

        // 2: a purchase is still pending
        if (purchaseState == 2) {
            textView.setText(StringResources.get(this.context,"pendingPurchase"));
            textView.setVisibility(VISIBLE);
            return;
        }

        // With no premium and no pending purchase, the available products are loaded next.
        billingManager.queryProducts(
                (queryCode, skuDetailsList) -> showProducts(
                        textView,
                        billingManager,
                        queryCode,
                        skuDetailsList
                )
        );
    }

    /**
     * A null list or a nonzero queryCode shows connectionFailed. Otherwise the message is hidden
     * and one ProductView per entry is appended below the existing children, in list order. An
     * empty list adds nothing.
     */
    private void showProducts(final TextView textView, final BillingManager billingManager, final int queryCode, final List<e_2> productDetailsList) {
        if (productDetailsList == null || queryCode != 0) {
            textView.setText(StringResources.get(this.context,"connectionFailed"));
            textView.setVisibility(VISIBLE);
            return;
        }

        textView.setVisibility(GONE);

        for (final e_2 productDetails : productDetailsList) {

            LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // Double padding under each product separates the cards from one another.
            productParams.setMargins(0,0,0,padding * 2);

            ProductView productView = new ProductView(
                    context,
                    productDetails
            );

            productView.setLayoutParams(productParams);

            // The listener receives the ProductView itself, because productView_OnClick passes
            // this, and onProductClick depends on that to reach the product.
            productView.setPurchaseClickListener(
                    view -> onProductClick(billingManager, textView, view)
            );

            addView(productView);
        }
    }

    /**
     * A card for one product: two text lines from the product entry on top, then a rounded
     * theme-colored row. Touching the row scales it, and a click is forwarded to the purchase
     * listener with the card as the source.
     */
    private static class ProductView extends LinearLayout {

        /**
         * Kept so onProductClick can hand it to launchPurchase.
         */
        private final e_2 product;
        private View.OnClickListener clickListener;

        private ProductView(final Context context, final e_2 productDetails) {
            super(context);

            this.product = productDetails;

            // A local 5dp unit that shadows the outer panel's padding inside this card.
            final int padding = Dimens.dpToPx(context,5);

            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(AppSettings.getBackColor());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, padding, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            TextView textView = new TextView(context);
            textView.setTextSize(19);
            textView.setText(productDetails.b());
            textView.setTextColor(AppSettings.getThemeColor());
            textView.setLayoutParams(params);
            this.addView(textView);

            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            descParams.setMargins(padding, padding * 2, 0, padding);

            TextView descTextView = new TextView(context);
            descTextView.setTextSize(18);
            descTextView.setText(productDetails.a());
            descTextView.setTextColor(AppSettings.getForeColor());
            descTextView.setLayoutParams(descParams);
            this.addView(descTextView);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(AppSettings.getThemeColor());
            drawable.setCornerRadius(padding);

            LinearLayout container = new LinearLayout(context);

            container.setBackground(drawable);
            container.setClickable(true);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setOnTouchListener((view, motionEvent) -> scaleOnTouch(view, motionEvent));
            container.setOnClickListener( view -> productView_OnClick(view));
            this.addView(container);

            // params is replaced with a new object, which the title and purchase texts then share.
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(padding * 2, padding, padding * 2, padding);
            params.gravity = Gravity.CENTER_VERTICAL;

            final TextView titleTextView = new TextView(context);
            titleTextView.setTextColor(Color.argb(255,255,255,255));
            titleTextView.setTextSize(27);
            titleTextView.setLayoutParams(params);
            String title;
            // The title falls back to an empty string when c() returns null.
            if(productDetails.c() != null)
                title = productDetails.c().a();
            else title = "";
            titleTextView.setText(title);
            container.addView(titleTextView);

            final TextView priceTextView = new TextView(context);
            priceTextView.setTextColor(Color.argb(255,255,255,255));
            priceTextView.setTextSize(23);
            priceTextView.setLayoutParams(params);
            // This view shows the localized purchase string.
            priceTextView.setText(StringResources.get(context,"purchase"));

            container.addView(priceTextView);
        }

        /**
         * Returning false leaves the touch unconsumed, so the container still gets its click after
         * the scale animation.
         */
        private static boolean scaleOnTouch(View view, MotionEvent event){

            PanelAnimator.animateTouch(view, event, 0.97f, 0.97f);

            return false;
        }

        /**
         * Passes the card, not the inner container, so listeners can cast the source to
         * ProductView.
         */
        private void productView_OnClick(View view) {

            if(clickListener == null) return;

            clickListener.onClick(this);
        }

        public void setPurchaseClickListener(View.OnClickListener onClickListener){
            this.clickListener = onClickListener;
        }
    }

    /**
     * Ignores any source that is not a ProductView. It disables the card and starts a purchase
     * with the card's stored product, and the result code goes to showConnectionError. Nothing
     * here enables the card again.
     */
    private void onProductClick(
            BillingManager billingManager, TextView textView, View view
    ) {
        if (!(view instanceof ProductView)) return;

        final ProductView productView = (ProductView) view;

        productView.setEnabled(false);

        billingManager.launchPurchase(
                this.activity,
                (purchaseCode) -> showConnectionError(textView, purchaseCode),
                productView.product
        );
    }

    /**
     * Only code -1 shows connectionFailed; every other code returns without changing the view.
     */
    private void showConnectionError(final TextView textView, final int purchaseCode) {
        if (purchaseCode != -1)
            return;

        textView.setText(StringResources.get(this.context,"connectionFailed"));
        textView.setVisibility(VISIBLE);
    }

    /**
     * The constructor is private, so only createPanel makes one, and initialize() runs before
     * addContent adds anything.
     */
    public static class PanelHost extends BasePanel {

        private PanelHost(Context context) {
            super(context);
            initialize();
        }

        @Override
        public void show(View view) {
            super.show(view);
        }

        /**
         * Puts the card into BasePanel's content layout.
         */
        void addContent(ViewGroup moduleContainer){
            super.getContentLayout().addView(moduleContainer);
        }
    }
}
