/*
 * Holds a growing list of vacancies fed from Cursor pages. setItems replaces the list and
 * appendItems adds to its end; both store the next page's params and clear the loading flag. When
 * the last row binds, params exist and no load is pending, onBindViewHolder sets the flag and
 * hands the params to the OnNextPageLoading listener. The caller then answers with appendItems or
 * onLoadNextPageFailure.
 */
package ru.dortalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.dortalia.R;
import ru.dortalia.data.Cursor;
import ru.dortalia.data.Vacancy;
import ru.dortalia.util.TextHelper;

/**
 * Vacancies page by page. Binding the last row asks for the next page once; the request is asked
 * for again only after a new page came in or the load failed.
 */
public class VacancyListAdapter extends RecyclerView.Adapter<VacancyListAdapter.VacancyHolder> {

    public interface OnClickListener {
        void onClick(Vacancy vacancy);
    }

    public interface OnNextPageLoading {
        void onNextPageLoading(@NonNull Cursor.ParamBag params);
    }

    private final OnClickListener onClickListener;
    /**
     * Must be set before the last row binds while a next page is pending, since onBindViewHolder
     * calls it without a null check.
     */
    private OnNextPageLoading onNextPageLoading;
    private final List<Vacancy> items = new ArrayList<>();
    /**
     * Null on the last page.
     */
    private Cursor.ParamBag nextPageParamBag;
    /**
     * True from handing out a next-page request until appendItems, setItems or
     * onLoadNextPageFailure resets it, so rebinding the last row meanwhile asks for nothing.
     */
    private boolean isNextPageLoading;

    public VacancyListAdapter(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnNextPageLoading(OnNextPageLoading onNextPageLoading) {
        this.onNextPageLoading = onNextPageLoading;
    }

    public void appendItems(Cursor<Vacancy> cursor) {
        // The old size is where new rows begin: with 20 items and a page of 10, rows 20 to 29 are
        // reported as inserted.
        int start = items.size();
        items.addAll(cursor.getItems());
        // A null here means the last page was reached, after which binding the last row requests
        // nothing.
        nextPageParamBag = cursor.getNextPageParamBag();
        isNextPageLoading = false;
        notifyItemRangeInserted(start, cursor.getItems().size());
    }

    public void setItems(Cursor<Vacancy> cursor) {
        items.clear();
        items.addAll(cursor.getItems());
        nextPageParamBag = cursor.getNextPageParamBag();
        isNextPageLoading = false;
        // The whole list was replaced, so a full refresh is reported instead of a range.
        notifyDataSetChanged();
    }

    /**
     * Lets the end of the list ask for the next page again.
     */
    public void onLoadNextPageFailure() {
        isNextPageLoading = false;
    }

    @NonNull
    @Override
    public VacancyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy, parent, false);
        return new VacancyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VacancyHolder holder, int position) {
        holder.bind(items.get(position));

        // Only the final row triggers the request: with 30 items, binding position 29 asks for the
        // next page.
        if (position == items.size() - 1 && nextPageParamBag != null && !isNextPageLoading) {
            // Set before the call, so a listener that answers synchronously with appendItems
            // clears the flag and does not get it overwritten afterwards.
            isNextPageLoading = true;
            onNextPageLoading.onNextPageLoading(nextPageParamBag);
        }
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, so the click handler can reach the adapter's onClickListener.
     */
    class VacancyHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;
        private final TextView companyTextView;
        private final TextView salaryTextView;
        /**
         * The vacancy last bound; the click handler reads it at click time, so a recycled row
         * reports its current item.
         */
        private Vacancy vacancy;

        VacancyHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title);
            companyTextView = itemView.findViewById(R.id.company);
            salaryTextView = itemView.findViewById(R.id.salary);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(vacancy);
                }
            });
        }

        void bind(Vacancy vacancy) {
            this.vacancy = vacancy;
            titleTextView.setText(TextHelper.emptyIfNull(vacancy.getTitle()));
            companyTextView.setText(TextHelper.emptyIfNull(vacancy.getCompany()));
            salaryTextView.setText(TextHelper.emptyIfNull(vacancy.getSalary()));
        }
    }
}
