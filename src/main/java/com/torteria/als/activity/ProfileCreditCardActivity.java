/*
 * Shows the customer's saved credit cards in a list fetched from the server, with an empty-state
 * label when none come back. The adapter starts with an empty list and gets its items only when
 * the loadCards response arrives. Tapping a card stores it as the selected card and queues a
 * confirmation dialog tagged "DELETE". When that dialog reports result -1 with the tag, onResult
 * sends a delete request for the selected card's id and reloads the list once the server answers.
 * onCreate, loadCards and the dialog handler all look up views through one shared id-to-View
 * cache.
 */
package com.torteria.als.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CreditCardAdapter;
import app.base.BaseActivity;
import app.ui.AlertDialogFragment;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import model.CreditCard;

import kotlin.jvm.functions.Function1;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class ProfileCreditCardActivity extends BaseActivity implements AlertDialogFragment.ResultListener {

    /**
     * Filled lazily by findCachedView. Ids whose lookup finds nothing are not stored, so they are
     * looked up again on the next call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Written when a card is tapped and read when the delete is confirmed; it is null until the
     * first tap.
     */
    private CreditCard selectedCard;

    /**
     * Returns the cached view for the id, or looks it up in the current layout and caches it. It
     * returns null when the layout has no view with that id.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public final void setSelectedCard(CreditCard creditCard) {
        this.selectedCard = creditCard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_carta_di_credito_layout);

        ImageView imageView = (ImageView) findCachedView(ViewIds.topbar_back);
        View view = imageView;
        view.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findCachedView(ViewIds.topbar_back);
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackClicked(ProfileCreditCardActivity.this, v));
        }

        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.credit_card_list);
        if (recyclerView != null) {
            // 1 is LinearLayoutManager.VERTICAL and false means not reversed, so the cards stack
            // top to bottom.
            recyclerView.setLayoutManager(new LinearLayoutManager(getSelf(), 1, false));
        }

        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.credit_card_list);
        if (recyclerView2 != null) {
            // 1 is the vertical orientation, so a divider is drawn between stacked rows.
            recyclerView2.addItemDecoration(new DividerItemDecoration(getSelf(), 1));
        }

        RecyclerView recyclerView3 = (RecyclerView) findCachedView(ViewIds.credit_card_list);
        if (recyclerView3 != null) {
            // The adapter starts empty; loadCards later replaces its items. The function passed
            // here receives a CreditCard and opens the delete confirmation for it.
            recyclerView3.setAdapter(new CreditCardAdapter(getSelf(), new ArrayList<>(), new Function1<CreditCard, Unit>() {
                @Override
                public Unit invoke(CreditCard o) {
                    showCardOptions((CreditCard) o);
                    return Unit.INSTANCE;
                }

                public final void showCardOptions(CreditCard creditCard) {
                    // The card is stored before the dialog is queued, because onResult reads
                    // selectedCard to build the delete request once the user answers.
                    setSelectedCard(creditCard);
                    // The "DELETE" extra is the tag that onResult checks before deleting anything.
                    AlertDialogFragment build = new AlertDialogFragment.DialogBuilder()
                            .setTitle(getString(R.string.POPUP_WARNING))
                            .setMessage(getString(R.string.PAY_MY_CREDIT_CARD_ALERT))
                            .setExtra("DELETE")
                            .setPositiveButton(getString(R.string.POPUP_BUTTON_2))
                            .setNegativeButton(getString(R.string.POPUP_BUTTON_3))
                            .setCancelable(true)
                            .build();

                    // No dialog is queued while the activity is finishing, and any exception from
                    // enqueueDialog is logged rather than thrown.
                    if (!ProfileCreditCardActivity.this.isFinishing()) {
                        try {
                            enqueueDialog(build);
                        } catch (Exception e) {
                            MyApplication.companion.log(e.toString());
                        }
                    }
                }
            }));
        }
        loadCards();
    }

    private static final void onBackClicked(ProfileCreditCardActivity activity, View view) {
        activity.onBackPressed();
    }

    private final void loadCards() {
        // The progress indicator stays up until the card-list response handler dismisses it.
        showProgress();
        MyApplication.companion.getRetrofitClient().getCreditCards()
                .enqueue(new ApiCallback<ApiPayload>(getSelf()){
                    @Override
                    public void onResponse(Response<ApiPayload> response) {
                        dismissProgress();
                        ArrayList<CreditCard> cards;
                        ApiPayload apiPayload = response.body();
                        if (apiPayload != null) {
                            cards = apiPayload.getCreditCards();
                        } else {
                            cards = null;
                        }
                        // A null body or a null card list is treated as an empty list, so the
                        // empty label is shown and the adapter is cleared.
                        if (cards == null)
                            cards = new ArrayList<>();
                        if (cards.isEmpty()) {
                            TextView textView = (TextView) findCachedView(ViewIds.credit_card_empty);
                            if (textView != null) {
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            TextView textView2 = (TextView) findCachedView(ViewIds.credit_card_empty);
                            if (textView2 != null) {
                                textView2.setVisibility(View.GONE);
                            }
                        }
                        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.credit_card_list);
                        RecyclerView.Adapter adapter = null;
                        if (recyclerView != null) {
                            adapter = recyclerView.getAdapter();
                        }
                        // Items are handed over only if the list's adapter is a CreditCardAdapter;
                        // with any other adapter, or with no list view, nothing is updated.
                        if (adapter instanceof CreditCardAdapter) {
                            adapter = (CreditCardAdapter) adapter;
                        } else {
                            adapter = null;
                        }
                        if (adapter != null) {
                            ((CreditCardAdapter) adapter).setItems(cards);
                        }
                    }
                });
    }

    @Override
    public void onResult(String extra, int result) {
        // Only result -1 with the extra "DELETE" leads to a delete. Any other result, another
        // extra or a null extra returns without doing anything.
        if (result == -1) {
            if (extra != null) {
                boolean equals = extra.equals("DELETE");
                if (!equals)
                    return;
            } else {
                return;
            }
            showProgress();
            MyApplication.companion.getRetrofitClient().deleteCreditCard(String.valueOf(this.selectedCard != null ? selectedCard.getId() : null))
                    .enqueue(new ApiCallback<ApiPayload>(getSelf()) {
                        @Override
                        public void onResponse(Response<ApiPayload> response) {
                            // The list is reloaded whatever the response holds, so it shows the
                            // server's state after the delete request.
                            ProfileCreditCardActivity.reloadCards(ProfileCreditCardActivity.this);
                        }
                    });
        }
    }

    /**
     * A static helper that lets the anonymous callback reach the private loadCards.
     */
    public static final void reloadCards(ProfileCreditCardActivity activity) {
        activity.loadCards();
    }

}
