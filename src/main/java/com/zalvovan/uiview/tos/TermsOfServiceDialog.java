/*
 * Shows one web view above cancel and agree buttons and walks through at most two pages: the terms
 * URL, then the personal URL. When either URL is empty, only the other one is shown, as a single
 * page. Each press sets the selection flags for the current page. Agree on a page before lastPage
 * loads the personal page; any other press ends the dialog, and an agree records the agreement
 * first.
 */
package com.zalvovan.uiview.tos;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvovan.core.ConfigurationImpl;
import com.zalvovan.core.SessionImpl;
import com.zalvovan.storage.SessionDataManager;
import com.zalvovan.uiview.TermsOfService;

/**
 * The terms page and then the personal data (privacy) page, or the location terms alone, each
 * with cancel and agree. A single page answers for both. Agreeing to all records the agreement:
 * the terms with the session's storage, the location terms on the device and at the server.
 * Cancel closes the dialog at once.
 */
public class TermsOfServiceDialog extends TosWebDialog {
    /**
     * Set by answer: the terms pair for page 0 and the personal pair for the last page. With a
     * single page, both pairs come from the one answer.
     */
    public boolean isSelectedTermsOfService = false;
    public boolean isSelectedPersonal = false;
    public boolean isSelectedTermsOfServiceCancel = false;
    public boolean isSelectedPersonalCancel = false;

    private final String personalURL;
    private final int location;
    private final int lastPage;
    private int page = 0;

    public TermsOfServiceDialog(Context context, String termsURL, String personalURL, int location, int theme) {
        super(context, theme, TextUtils.isEmpty(termsURL) ? personalURL : termsURL, null, null, 0);
        this.personalURL = personalURL;
        this.location = location;
        // Example: with both URLs given, lastPage is 1 and there are two pages; with either one
        // empty, lastPage is 0, so page 0 is also the last page.
        lastPage = TextUtils.isEmpty(termsURL) || TextUtils.isEmpty(personalURL) ? 0 : 1;

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, android.R.id.button2, android.R.string.cancel, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, android.R.id.button1, android.R.string.ok, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(buttons);
        setContentView(layout);
        onConfigurationChanged();
    }

    private Button button(Context context, int id, int text, final boolean agree) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(agree);
            }
        });
        return button;
    }

    private void answer(boolean agree) {
        if (page == 0) {
            isSelectedTermsOfService = agree;
            isSelectedTermsOfServiceCancel = !agree;
        }
        if (page == lastPage) {
            isSelectedPersonal = agree;
            isSelectedPersonalCancel = !agree;
        }
        // Agree on the first of two pages moves on to the personal page without closing or
        // recording anything.
        if (agree && page < lastPage) {
            page++;
            webView.loadUrl(personalURL);
            return;
        }
        if (agree) {
            SessionImpl session = SessionImpl.getInstance();
            // Any location other than TERMS_OF_SERVICE is taken as the location terms, which are
            // stored locally and sent to the server.
            if (location == TermsOfService.TERMS_OF_SERVICE) {
                SessionDataManager.setAgreeTermsOfService(getContext(), session.getPlayerID());
            } else {
                TosDataManager.setLocalLBSAgreement(getContext(), session.getPlayerID());
                TosNetwork.registerLBSAgreement(session.getUrl("agreementUrl"), session.getPlayerID(), ConfigurationImpl.getInstance().getGameCode(), session.getGameToken());
            }
        }
        // Cancel reaches here on any page and closes the dialog with nothing recorded; only its
        // flags show the refusal.
        dismiss();
    }
}
