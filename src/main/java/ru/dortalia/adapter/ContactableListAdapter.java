/*
 * Displays a contact card for one Contactable as a RecyclerView list. The constructor decides once
 * which rows exist: a header, then an email, a phone and three social profile URL rows for each
 * non-empty value, then a description row if a description exists. Each row kind maps to one of
 * three view types, each with its own holder and layout. Header and description rows read their
 * text and avatar from the Contactable at bind time. Contact rows show the title, value and icon
 * stored in the row, and tapping one copies its value to the clipboard.
 */
package ru.dortalia.adapter;

import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.data.Contactable;
import ru.dortalia.holder.EmptyViewHolder;
import ru.dortalia.util.AppDrawableCompat;
import ru.dortalia.util.TextHelper;
import ru.dortalia.util.imageloader.ImageLoaderConfigStorage;

public class ContactableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types returned by getItemViewType; they group the ContactableItem.TYPE_* row kinds and
	 * are a separate set of numbers.
	 */
	private static final int VIEW_TYPE_HEADER = 1;
	private static final int VIEW_TYPE_CONTACT_ITEM = 2;
	private static final int VIEW_TYPE_DESCRIPTION = 3;

	/**
	 * Read again on every header and description bind, so those rows show the object's current
	 * values even though the set of rows was fixed in the constructor.
	 */
	private final Contactable contactable;
	/**
	 * Row order is display order; the list is filled only in the constructor and never changed
	 * afterwards, so getItemCount stays constant.
	 */
	private final List<ContactableItem> contactableItemList = new ArrayList<>();

	public ContactableListAdapter(Contactable contactable) {
		// Example: a contactable with only an email and an Instagram URL yields three rows
		// (header, email, instagram) at positions 0 to 2.
		this.contactable = contactable;
		// Заголовок
		contactableItemList.add(new ContactableItem(ContactableItem.TYPE_HEADER, "", "", R.drawable.img_avatar_placeholder));
		// Email
		if (TextHelper.isNotEmpty(contactable.getEmail())) {
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_EMAIL, R.string.email, Objects.requireNonNull(contactable.getEmail()), R.drawable.ic_email));
		}
		// Телефон
		if (TextHelper.isNotEmpty(contactable.getPhoneNumber())) {
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_PHONE, R.string.phone_number, Objects.requireNonNull(contactable.getPhoneNumber()), R.drawable.ic_call));
		}
		// Ссылка на facebook
		if (TextHelper.isNotEmpty(contactable.getFacebookUrl())) {
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_URL, R.string.facebook, Objects.requireNonNull(contactable.getFacebookUrl()), R.drawable.ic_fb));
		}
		// Ссылка на вконтакте
		if (TextHelper.isNotEmpty(contactable.getVkontakteUrl())) {
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_URL, R.string.vkontakte, Objects.requireNonNull(contactable.getVkontakteUrl()), R.drawable.ic_vk));
		}
		// Ссылка на instagram
		if (TextHelper.isNotEmpty(contactable.getInstagramUrl())) {
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_URL, R.string.instagram, Objects.requireNonNull(contactable.getInstagramUrl()), R.drawable.ic_instagram));
		}
		// Описание
		if (TextHelper.isNotEmpty(contactable.getDescription())) {
			// Title, value and icon are placeholders that binding never reads; the text comes from
			// contactable.getDescription() when bound.
			contactableItemList.add(new ContactableItem(ContactableItem.TYPE_DESCRIPTION, "", "", R.drawable.img_avatar_placeholder));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// URL, phone and email rows all fall to the default branch, so they share
		// VIEW_TYPE_CONTACT_ITEM, one holder class and one layout.
		switch (contactableItemList.get(position).type) {
			case ContactableItem.TYPE_DESCRIPTION:
				return VIEW_TYPE_DESCRIPTION;
			case ContactableItem.TYPE_HEADER:
				return VIEW_TYPE_HEADER;
			default:
				return VIEW_TYPE_CONTACT_ITEM;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactable_header, parent, false);
			return new HeaderHolder(view);
		} else if (viewType == VIEW_TYPE_DESCRIPTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactable_description, parent, false);
			return new DescriptionHolder(view);
		} else if (viewType == VIEW_TYPE_CONTACT_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contactable_contact_item, parent, false);
			return new ContactItemHolder(view);
		}
		// Reached only for a view type that getItemViewType never returns; a bare View keeps the
		// method from returning null.
		return new EmptyViewHolder(new View(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Dispatch is by holder class, which matches the view type that getItemViewType chose for
		// this position.
		if (holder instanceof HeaderHolder) {
			onBindHeaderViewHolder((HeaderHolder) holder, position);
		} else if (holder instanceof DescriptionHolder) {
			((DescriptionHolder) holder).descriptionTextView.setText(TextHelper.emptyIfNull(contactable.getDescription()));
		} else if (holder instanceof ContactItemHolder) {
			ContactItemHolder contactItemHolder = (ContactItemHolder) holder;
			// Only contact rows use the title, value and icon stored in their ContactableItem.
			ContactableItem contactableItem = contactableItemList.get(position);
			contactItemHolder.titleTextView.setText(contactableItem.title);
			contactItemHolder.valueTextView.setText(contactableItem.value);
			AppDrawableCompat.setImageDrawable(contactItemHolder.iconImageView, contactItemHolder.iconImageView.getContext(), contactableItem.iconResId);
		}
	}

	private void onBindHeaderViewHolder(HeaderHolder holder, int position) {
		// Clearing the bitmap first stops a recycled header from showing the previous avatar while
		// the new one loads.
		holder.avatar.setImageBitmap(null);
		if (TextHelper.isNotEmpty(contactable.getAvatarUrl())) {
			// Удаляем с вьюшки фон, который стоит по умолчанию
			holder.avatar.setBackground(null);
			ImageLoader.getInstance().displayImage(contactable.getAvatarUrl(), holder.avatar,
					ImageLoaderConfigStorage.getInstance().getConfigMenuAvatar());
		} else {
			// Показываем заводской плейсхолдер
			AppDrawableCompat.setViewBackgroundDrawable(holder.avatar, R.drawable.img_avatar_placeholder);
		}

		// The title is set as given; the subtitle goes through emptyIfNull first.
		holder.title.setText(contactable.getTitle());
		holder.subtitle.setText(TextHelper.emptyIfNull(contactable.getSubtitle()));
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {
		public final ImageView avatar;
		public final TextView title;
		public final TextView subtitle;

		public HeaderHolder(View root) {
			super(root);
			avatar = Objects.requireNonNull(root.findViewById(R.id.avatar));
			// The placeholder background set here is removed on bind when an avatar URL exists and
			// set again when it does not.
			AppDrawableCompat.setViewBackgroundDrawable(avatar, R.drawable.img_avatar_placeholder);
			title = Objects.requireNonNull(root.findViewById(R.id.title));
			subtitle = Objects.requireNonNull(root.findViewById(R.id.subtitle));
		}
	}

	private static class DescriptionHolder extends RecyclerView.ViewHolder {
		public final TextView descriptionTextView;

		public DescriptionHolder(View root) {
			super(root);
			descriptionTextView = Objects.requireNonNull(root.findViewById(R.id.description));
			// LinkMovementMethod makes links inside the description text respond to taps.
			descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private static class ContactItemHolder extends RecyclerView.ViewHolder {
		public final ImageView iconImageView;
		public final TextView titleTextView;
		public final TextView valueTextView;

		public ContactItemHolder(View root) {
			super(root);
			iconImageView = Objects.requireNonNull(root.findViewById(R.id.icon));
			titleTextView = Objects.requireNonNull(root.findViewById(R.id.title));
			valueTextView = Objects.requireNonNull(root.findViewById(R.id.value));
			// View.setForeground exists only from API 23 (M), so older devices get no foreground
			// drawable on these rows.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				root.setForeground(ContextCompat.getDrawable(root.getContext(), R.drawable.white_button_special_bg));
			}
			// A tap copies the text currently shown in valueTextView, the raw value for every
			// contact row, URLs included; this class opens nothing.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					App.getInstance().copyToClipboard(String.valueOf(valueTextView.getText()));
					App.getInstance().showToast(R.string.copied_to_clipboard, view.getContext());
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return contactableItemList.size();
	}

	/**
	 * One row of the card. HEADER and DESCRIPTION rows carry a type only; their other fields hold
	 * placeholders.
	 */
	private static class ContactableItem {
		public static final int TYPE_HEADER = 10;
		public static final int TYPE_URL = 20;
		public static final int TYPE_PHONE = 30;
		public static final int TYPE_EMAIL = 40;
		public static final int TYPE_DESCRIPTION = 50;

		public int type;
		public String title;
		public String value;
		@DrawableRes
		public int iconResId;

		public ContactableItem(int type, String title, String value, @DrawableRes int iconResId) {
			this.type = type;
			this.title = title;
			this.value = value;
			this.iconResId = iconResId;
		}

		/**
		 * The string resource is resolved immediately through App resources, so the title is fixed
		 * at the locale active when the adapter was built.
		 */
		public ContactableItem(int type, @StringRes int titleResId, String value, @DrawableRes int iconResId) {
			this.type = type;
			this.title = App.getInstance().getResources().getString(titleResId);
			this.value = value;
			this.iconResId = iconResId;
		}
	}
}
