/*
 * Shows a profile as a RecyclerView list of IProfileData items under sticky section headers. Each
 * item's getItemType picks one of five holder classes. Its getHeaderId and getHeaderName drive the
 * sticky header. The edit-mode flag is handed to each holder only when that holder is created, and
 * every headline holder is remembered so close() can reach it later. mergeData replaces only the
 * additional-attribute items and keeps the rest of the current list in place.
 */
package ru.dortalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

import ru.dortalia.R;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.profile.ProfileItemAdditionalAttribute;
import ru.dortalia.data.profile.ProfileItemEditable;
import ru.dortalia.data.profile.ProfileItemEmail;
import ru.dortalia.data.profile.ProfileItemHeadline;
import ru.dortalia.data.profile.ProfileItemSelect;
import ru.dortalia.holder.EmptyViewHolder;
import ru.dortalia.holder.profile.ProfileAdditionalAttributeHolder;
import ru.dortalia.holder.profile.ProfileEditableHolder;
import ru.dortalia.holder.profile.ProfileEmailHolder;
import ru.dortalia.holder.profile.ProfileHeaderHolder;
import ru.dortalia.holder.profile.ProfileHeadlineHolder;
import ru.dortalia.holder.profile.ProfileSelectHolder;
import ru.dortalia.interfaces.IProfileData;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

	protected final Context context;
	/**
	 * The adapter's own list; setData copies the caller's items into it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<IProfileData> mFullData;
	/**
	 * Read only in onCreateViewHolder, so a change affects only holders created afterwards;
	 * setInEditMode itself triggers no redraw.
	 */
	private boolean isInEditMode;
	/**
	 * Each headline holder created is added here, and this class removes none, so close() also
	 * reaches recycled holders.
	 */
	private ArrayList<ProfileHeadlineHolder> mClosableHolders;

	public ProfileAdapter(Context context) {
		this.context = context;
		mFullData = new ArrayList<>();
		mClosableHolders = new ArrayList<>();
	}

	public void setInEditMode(boolean inEditMode) {
		isInEditMode = inEditMode;
	}

	public void setData(ArrayList<IProfileData> data) {
		// Replaces the whole contents and redraws everything through notifyDataSetChanged.
		mFullData.clear();
		mFullData.addAll(data);
		notifyDataSetChanged();
	}

	public void mergeData(ArrayList<IProfileData> data) {
		// With nothing shown yet there is nothing to keep, so the new list is taken as is.
		if (mFullData.size() == 0) {
			setData(data);
			return;
		}

		// Дополнительные атрибуты заменяются новыми на месте первого из старых
		boolean additionalAttributesAdded = false;
		ArrayList<IProfileData> mergedData = new ArrayList<>();
		// Example: current [H, A1, E, A2] and new [X, B1, B2], where A and B are additional
		// attributes, give [H, B1, B2, E]. X is dropped, and if the current list has no additional
		// attributes, all new ones are dropped too.
		for (IProfileData current : mFullData) {
			if (current instanceof ProfileItemAdditionalAttribute) {
				if (!additionalAttributesAdded) {
					for (IProfileData next : data) {
						if (next instanceof ProfileItemAdditionalAttribute) {
							mergedData.add(next);
						}
					}
					additionalAttributesAdded = true;
				}
			} else {
				mergedData.add(current);
			}
		}

		setData(mergedData);
	}

	/**
	 * Returns the live list, not a copy; changes made through it do not show until a notify call.
	 */
	public ArrayList<IProfileData> getData() {
		return mFullData;
	}

	@Override
	public int getItemViewType(int position) {
		IProfileData item = getItem(position);
		// Only a null element in the list leads here; the unknown type then gets an
		// EmptyViewHolder.
		if (item == null) {
			return AppConst.PROFILE_ITEM_TYPE_UNKNOWN;
		}
		return item.getItemType();
	}

	public IProfileData getItem(int position) {
		return mFullData.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == AppConst.PROFILE_ITEM_TYPE_EDITABLE) {
			ProfileEditableHolder viewHolder = new ProfileEditableHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_editable, parent, false));
			viewHolder.setInEditMode(isInEditMode);
			return viewHolder;
		} else if (viewType == AppConst.PROFILE_ITEM_TYPE_HEADLINE) {
			ProfileHeadlineHolder viewHolder = new ProfileHeadlineHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_headline, parent, false));
			mClosableHolders.add(viewHolder);
			viewHolder.setInEditMode(isInEditMode);
			return viewHolder;
		} else if (viewType == AppConst.PROFILE_ITEM_TYPE_EMAIL) {
			ProfileEmailHolder viewHolder = new ProfileEmailHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_email, parent, false));
			viewHolder.setInEditMode(isInEditMode);
			return viewHolder;
		} else if (viewType == AppConst.PROFILE_ITEM_TYPE_ADDITIONAL_ATTRIBUTE) {
			// Additional-attribute and select holders reuse the editable item layout.
			ProfileAdditionalAttributeHolder viewHolder = new ProfileAdditionalAttributeHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_editable, parent, false));
			viewHolder.setInEditMode(isInEditMode);
			return viewHolder;
		} else if (viewType == AppConst.PROFILE_ITEM_TYPE_SELECT) {
			ProfileSelectHolder viewHolder = new ProfileSelectHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_editable, parent, false));
			viewHolder.setInEditMode(isInEditMode);
			return viewHolder;
		}
		return new EmptyViewHolder(new View(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IProfileData item = mFullData.get(position);

		// The item's type picks the branch; the holder class check skips binding when the holder
		// does not match, such as an EmptyViewHolder.
		if (getItemViewType(position) == AppConst.PROFILE_ITEM_TYPE_EDITABLE) {
			if (holder instanceof ProfileEditableHolder) {
				((ProfileEditableHolder) holder).bind((ProfileItemEditable) item);
			}
		} else if (getItemViewType(position) == AppConst.PROFILE_ITEM_TYPE_EMAIL) {
			if (holder instanceof ProfileEmailHolder) {
				((ProfileEmailHolder) holder).bind((ProfileItemEmail) item);
			}
		} else if (getItemViewType(position) == AppConst.PROFILE_ITEM_TYPE_HEADLINE) {
			if (holder instanceof ProfileHeadlineHolder && item instanceof ProfileItemHeadline) {
				((ProfileHeadlineHolder) holder).bind((ProfileItemHeadline) item);
			}
		} else if (getItemViewType(position) == AppConst.PROFILE_ITEM_TYPE_ADDITIONAL_ATTRIBUTE) {
			if (holder instanceof ProfileAdditionalAttributeHolder && item instanceof ProfileItemAdditionalAttribute) {
				((ProfileAdditionalAttributeHolder) holder).bind((ProfileItemAdditionalAttribute) item);
			}
		} else if (getItemViewType(position) == AppConst.PROFILE_ITEM_TYPE_SELECT) {
			if (holder instanceof ProfileSelectHolder && item instanceof ProfileItemSelect) {
				((ProfileSelectHolder) holder).onBind((ProfileItemSelect) item);
			}
		}
	}

	@Override
	public long getItemId(int i) {
		// Derived from the item's hashCode, so equal items yield the same id.
		return mFullData.get(i).hashCode();
	}

	@Override
	public long getHeaderId(int i) {
		// The sticky headers library places consecutive items with the same header id under one
		// header.
		return mFullData.get(i).getHeaderId();
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return new ProfileHeaderHolder(LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_profile_header, viewGroup, false));
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ProfileHeaderHolder) {
			ProfileHeaderHolder profileHeaderHolder = (ProfileHeaderHolder) holder;
			IProfileData profileData = getItem(position);
			if (profileData != null) {
				// A null header name leaves the holder showing whatever text it last displayed.
				if (profileData.getHeaderName() != null) {
					profileHeaderHolder.onBind(profileData.getHeaderName());
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return mFullData.size();
	}

	public void close() {
		// Calls close() on every headline holder created so far, whether or not it is still
		// attached.
		if (mClosableHolders != null) {
			for (ProfileHeadlineHolder holder : mClosableHolders) {
				holder.close();
			}
		}
	}
}
