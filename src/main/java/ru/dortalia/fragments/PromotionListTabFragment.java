/*
 * load fetches the list once per view, and bind fills both the adapter and the map marks, so
 * switching tabs only changes which one is visible. showPromotion fetches one promotion in full
 * and showDialog presents it. Each request shows the progress view, and each of its callbacks
 * hides it before anything else is shown. The MapKit instance and the map view are started and
 * stopped with the fragment, which MapKit needs for drawing.
 */
package ru.dortalia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.api.Api;
import ru.dortalia.api.AuthorizedRequestCallback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.api.response.PromotionListResponseBody;
import ru.dortalia.api.response.PromotionResponseBody;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.Promotion;
import ru.dortalia.util.ObjectHelper;
import ru.dortalia.util.TextHelper;
import ru.dortalia.view.ProgressView;

/**
 * The promotions in two tabs: a list, and a map centred where Env says with a mark for each
 * promotion that has a place. A tap on a row or a mark loads that promotion and shows it.
 */
public class PromotionListTabFragment extends BaseFragment {

    /**
     * Tabs are added list first, so position 1 is the map and any other position means the list.
     */
    private static final int TAB_MAP = 1;

    private RecyclerView listView;
    private MapView mapView;
    private ProgressView progressView;
    private final PromotionListAdapter adapter = new PromotionListAdapter();

    /**
     * The map keeps its tap listeners by weak reference, so this one lives as long as the screen.
     */
    private final MapObjectTapListener markTapListener = new MapObjectTapListener() {
        @Override
        public boolean onMapObjectTap(MapObject mapObject, Point point) {
            // Marks carry their Promotion as user data, set in bind; a map object without it would
            // fail this cast.
            showPromotion(((Promotion) mapObject.getUserData()).getId());
            // Returning true marks the tap as handled, so it does not go on to objects or the map
            // below.
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // MapKit must be set up before a map view is made.
        MapKitFactory.initialize(requireContext());
        View root = inflater.inflate(R.layout.fragment_promotion_list_tab, container, false);

        listView = root.findViewById(R.id.promotion_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        mapView = root.findViewById(R.id.promotion_map);
        // The start camera takes its latitude, longitude and zoom from Env. Azimuth and tilt are
        // 0, so the map faces north and looks straight down.
        mapView.getMap().move(new CameraPosition(
                new Point(Env.getPromotionMapCenterLatitude(), Env.getPromotionMapCenterLongitude()),
                Env.getPromotionMapCenterZoom().floatValue(), 0.0f, 0.0f));

        TabLayout tabs = root.findViewById(R.id.promotion_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.promotion_tab_list));
        tabs.addTab(tabs.newTab().setText(R.string.promotion_tab_map));
        // The listener is added after the tabs, so the first tab's initial selection never reaches
        // it; the layout's own visibility decides what shows at first.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean isMap = tab.getPosition() == TAB_MAP;
                listView.setVisibility(isMap ? View.GONE : View.VISIBLE);
                mapView.setVisibility(isMap ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        progressView = root.findViewById(R.id.progress);
        // Shown before load so it covers the wait; each of load's callbacks hides it again.
        progressView.setVisibility(View.VISIBLE);
        load();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapKit is started before the view, and onStop stops them in the reverse order.
        MapKitFactory.getInstance().onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.menu_item_promotions);
    }

    @Override
    public void onStop() {
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        listView.setAdapter(null);
        super.onDestroyView();
    }

    private void load() {
        Api.getInstance().getService()
                .getPromotions(BaseApiConst.HEADER_ACCEPT_JSON, App.getInstance().getApiToken())
                .enqueue(new AuthorizedRequestCallback<PromotionListResponseBody>() {
                    @Override
                    protected void onSuccessResponse(@Nullable PromotionListResponseBody body, Response<PromotionListResponseBody> response, Call<PromotionListResponseBody> call) {
                        progressView.setVisibility(View.GONE);
                        // A success without a body is treated as a connection error.
                        if (body == null) {
                            showErrorToUser(getConnectionErrorException().getMessage());
                            return;
                        }
                        // A missing promotions array binds as empty, which clears both the list
                        // and the marks.
                        bind(ObjectHelper.nonNull(body.getPromotions(), new ArrayList<Promotion>()));
                    }

                    @Override
                    protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<PromotionListResponseBody> response, Call<PromotionListResponseBody> call) {
                        // The base class gets the error answer before this screen hides the
                        // progress and shows the message.
                        super.onErrorResponse(body, response, call);
                        progressView.setVisibility(View.GONE);
                        showError(body, getConnectionErrorException());
                    }

                    @Override
                    public void onFailure(Call<PromotionListResponseBody> call, Throwable t) {
                        progressView.setVisibility(View.GONE);
                        showErrorToUser(getConnectionErrorException().getMessage());
                    }
                });
    }

    /**
     * Fills the list and puts a mark, carrying its promotion, at each place.
     */
    private void bind(List<Promotion> promotions) {
        adapter.setPromotions(promotions);

        MapObjectCollection marks = mapView.getMap().getMapObjects();
        // Old marks are removed first, so a rebind never leaves marks of promotions no longer
        // listed.
        marks.clear();
        for (Promotion promotion : promotions) {
            // A promotion without a place stays in the list but gets no mark.
            if (promotion.hasPlace()) {
                PlacemarkMapObject mark = marks.addPlacemark(
                        new Point(promotion.getLatitude(), promotion.getLongitude()));
                mark.setUserData(promotion);
                // Every mark shares the one listener held in the field, which keeps it alive.
                mark.addTapListener(markTapListener);
            }
        }
    }

    /**
     * The list leaves out descriptions, so the promotion is loaded in full before it shows.
     */
    private void showPromotion(int id) {
        // Covers the list or map until this answer arrives; each callback hides it.
        progressView.setVisibility(View.VISIBLE);
        Api.getInstance().getService()
                .getPromotion(BaseApiConst.HEADER_ACCEPT_JSON, String.valueOf(id), App.getInstance().getApiToken())
                .enqueue(new AuthorizedRequestCallback<PromotionResponseBody>() {
                    @Override
                    protected void onSuccessResponse(@Nullable PromotionResponseBody body, Response<PromotionResponseBody> response, Call<PromotionResponseBody> call) {
                        progressView.setVisibility(View.GONE);
                        // A missing body, or a body without the promotion, is treated as a
                        // connection error.
                        if (body == null || body.getPromotion() == null) {
                            showErrorToUser(getConnectionErrorException().getMessage());
                            return;
                        }
                        showDialog(body.getPromotion());
                    }

                    @Override
                    protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<PromotionResponseBody> response, Call<PromotionResponseBody> call) {
                        super.onErrorResponse(body, response, call);
                        progressView.setVisibility(View.GONE);
                        showError(body, getConnectionErrorException());
                    }

                    @Override
                    public void onFailure(Call<PromotionResponseBody> call, Throwable t) {
                        progressView.setVisibility(View.GONE);
                        showErrorToUser(getConnectionErrorException().getMessage());
                    }
                });
    }

    private void showDialog(Promotion promotion) {
        // The answer can arrive after the screen has gone, when there is no context.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A missing description becomes empty. With an address, two line breaks follow, then
        // promotion_address formatted with it, so a description "Sale" becomes "Sale", a blank
        // line and the address line.
        String message = TextHelper.emptyIfNull(promotion.getDescription());
        if (TextHelper.isNotEmpty(promotion.getAddress())) {
            message += "\n\n" + getString(R.string.promotion_address, promotion.getAddress());
        }
        // The button has no listener of its own; AlertDialog closes itself when it is pressed.
        new AlertDialog.Builder(context)
                .setTitle(promotion.getTitle())
                .setMessage(message)
                .setPositiveButton(R.string.promotion_close, null)
                .show();
    }

    /**
     * The server's first error, or the fallback's message when the body has none.
     */
    private void showError(@Nullable ErrorResponseBody body, Throwable fallback) {
        // A body with at least one error gives its first message; no body, or an empty error list,
        // gives the fallback's message.
        if (body != null && !body.hasNoErrors()) {
            showErrorToUser(body.getFirstError().getMessage());
        } else {
            showErrorToUser(fallback.getMessage());
        }
    }

    /**
     * An inner class, like the holder, so a row can reach the fragment.
     */
    private class PromotionListAdapter extends RecyclerView.Adapter<PromotionHolder> {
        private List<Promotion> promotions = new ArrayList<>();

        void setPromotions(List<Promotion> promotions) {
            this.promotions = promotions;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PromotionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PromotionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_promotion, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PromotionHolder holder, int position) {
            holder.bind(promotions.get(position));
        }

        @Override
        public int getItemCount() {
            return promotions.size();
        }
    }

    /**
     * An inner class, so a row's click can call the fragment's showPromotion.
     */
    private class PromotionHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView address;

        PromotionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.promotion_title);
            address = view.findViewById(R.id.promotion_address);
        }

        void bind(final Promotion promotion) {
            title.setText(promotion.getTitle());
            address.setText(TextHelper.emptyIfNull(promotion.getAddress()));
            // Rows are reused, so text and visibility are both set on every bind; a row without an
            // address hides that line.
            address.setVisibility(TextHelper.isNotEmpty(promotion.getAddress()) ? View.VISIBLE : View.GONE);
            // Replaced on each bind, so a reused row opens the promotion it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPromotion(promotion.getId());
                }
            });
        }
    }
}
