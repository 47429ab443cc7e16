/*
 * Steps through a list of news flashes one at a time in a dialog that cannot be cancelled, and
 * tells the server through the REST worker that each shown item was read. The list arrives in the
 * arguments bundle from newInstance, and the list and current index are saved across recreation.
 * The show listener looks up the views, installs the link handler and the Next button handler, and
 * then calls showNews for the first item. Each Next click moves to the following item, and a click
 * on the last item closes the dialog.
 */
package hu.bp.bute.autsoft.alfaonlineandroid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import hu.taldarix.autrestlib.lib.annotation.RestCallback;
import hu.taldarix.autrestlib.lib.interfaces.SimpleWorkerHolder;
import hu.taldarix.autrestlib.lib.worker.RestWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.R;
import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.model.entities.NewsFlash;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorker;
import hu.bp.bute.autsoft.alfaonlineandroid.network.AppRESTWorkerEngine;
import hu.bp.bute.autsoft.alfaonlineandroid.network.request.SetNewsReadedRequest;

import java.util.ArrayList;
import java.util.List;

public class NewsFlashFragment extends DialogFragment {

    public static final String TAG = "NewsFlashFragment";

    /**
     * Both are built in onCreate. The engine is given a SimpleWorkerHolder that wraps this
     * fragment.
     */
    private RestWorkerEngine engine;
    private AppRESTWorker worker;

    public static final String KEY_POSITION = "KEY_POSITION";
    public static final String KEY_NEWS_ITEMS = "KEY_NEWS_ITEMS";

    /**
     * Index into newsItems of the item on screen. It starts at 0 and rises by one per button
     * click, so it can reach newsItems.size() just before the dialog is dismissed.
     */
    private int position;
    private ArrayList<NewsFlash> newsItems;

    private AlertDialog dialog;
    private TextView title;
    private TextView timeStamp;
    private WebView webView_message;
    private View rootView;
    private Button nextButton;

    public static NewsFlashFragment newInstance(List<NewsFlash> newsflashesList) {
        NewsFlashFragment fragment = new NewsFlashFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value
        // and ArrayList is one, whatever List type the caller passed.
        args.putSerializable(KEY_NEWS_ITEMS, new ArrayList<>(newsflashesList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        engine = new AppRESTWorkerEngine(getActivity().getApplicationContext(), new SimpleWorkerHolder(this));
        worker = new AppRESTWorker();
        worker.setRestWorkerEngine(engine);

        Bundle args = getArguments();
        if (args != null) {
            // The arguments always start at the first item. The saved-state check below runs
            // afterwards and overrides both fields, so a recreated dialog resumes at the item it
            // was showing.
            position = 0;
            newsItems = (ArrayList<NewsFlash>) args.getSerializable(KEY_NEWS_ITEMS);
        }

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION);
            newsItems = (ArrayList<NewsFlash>) savedInstanceState.getSerializable(KEY_NEWS_ITEMS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_dashboard_newsflash_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        // The null listener only creates the button. Its real click handler is set in onShow, once
        // the button exists.
        builder.setPositiveButton(R.string.next, null);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView_message.canGoBack()) {
                        webView_message.goBack();
                    }
                }
                return true;
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The views are looked up here and not in onCreateDialog. The key listener and
                // showNews read these fields, so both depend on the dialog having been shown.
                title = rootView.findViewById(R.id.dashboard_notification_popup_title);
                timeStamp = rootView.findViewById(R.id.dashboard_notification_popup_date);
                webView_message = rootView.findViewById(R.id.dashboard_notification_popup_webview);
                webView_message.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean handled = false;


                        if (url != null) {
                            if (url.startsWith("www.")) {
                                url = "http://" + url;
                            }

                            if ((url.startsWith("http://") || url.startsWith("https://"))
                                    && !url.startsWith("http://" + Preferences.getInlineNewsFlashUrl())
                                    && !url.startsWith("https://" + Preferences.getInlineNewsFlashUrl())) {

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(intent);
                                handled = true;
                            }
                        }

                        return handled;
                    }
                });
                // Setting the button's own OnClickListener replaces AlertDialog's default handler,
                // which would dismiss the dialog on every click. The dialog therefore stays open
                // until the last item.
                nextButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With three items, the first two clicks take the position from 0 to 1 to
                        // 2 and show each item. The third click makes it 3, which is past size() -
                        // 1 = 2, so the dialog is dismissed.
                        position += 1;
                        if (position <= newsItems.size() - 1) {
                            showNews();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                showNews();
            }
        });

        return dialog;
    }

    private void showNews() {
        if (position < newsItems.size()) {
            NewsFlash item = newsItems.get(position);
            title.setText(item.getTitle());
            timeStamp.setText(item.getTimestamp());
            webView_message.loadData(item.getText(), "text/html; charset=UTF-8", null);
            // On the last item the button reads Close, which matches the click handler dismissing
            // the dialog there.
            if (position == newsItems.size() - 1) {
                nextButton.setText(getString(R.string.close));
            } else {
                nextButton.setText(getString(R.string.next));
            }
            // Tell the server that the current news is already readed
            worker.setNewsReaded(Preferences.getCurrentCustomer().getPopulationRegistryNumber(), String.valueOf(item.getId()));
        }
    }

    @RestCallback
    private void onSetNewsReadedResponse(SetNewsReadedRequest request) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_NEWS_ITEMS, newsItems);
        outState.putInt(KEY_POSITION, position);
    }
}
