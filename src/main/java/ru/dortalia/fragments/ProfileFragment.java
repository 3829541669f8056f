/*
 * Shows the user's profile as a list with sticky section headers, in a view or edit mode chosen by
 * the fragment arguments. The user is read from the user repository and paired with its group in a
 * UserEditData copy. A PrepareProfileDataList job turns these into list items, and its result
 * comes back as an EventBus event tagged with this fragment's hash code. In edit mode, change
 * events from the list items write into the UserEditData; select changes also reset dependent
 * choices and rebuild the list. save sends the edited data through an UpdateFieldsProfile job,
 * first showing a warning when the timetable is enabled but no group is chosen. The fragment stays
 * registered on EventBus from onCreateView until onDestroyView.
 */
package ru.dortalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;

import ru.dortalia.App;
import ru.dortalia.Env;
import ru.dortalia.R;
import ru.dortalia.adapter.ProfileAdapter;
import ru.dortalia.consts.AppConst;
import ru.dortalia.data.EducationalStructureRepository;
import ru.dortalia.data.Group;
import ru.dortalia.data.UserEditData;
import ru.dortalia.data.handshake.Attribute;
import ru.dortalia.data.profile.ProfileItemAdditionalAttribute;
import ru.dortalia.data.profile.ProfileItemEditable;
import ru.dortalia.data.profile.ProfileItemSelect;
import ru.dortalia.data.profile.User;
import ru.dortalia.data.profile.UserRepository;
import ru.dortalia.dialog.WarningDialog;
import ru.dortalia.event.DismissWaringDialog;
import ru.dortalia.event.main.ChangeTextBar;
import ru.dortalia.event.profile.ProfileDataChangedInAdapter;
import ru.dortalia.event.profile.ProfileDataListPrepared;
import ru.dortalia.event.profile.ProfileHideShowProgress;
import ru.dortalia.event.profile.ProfileUpdated;
import ru.dortalia.runnable.PrepareProfileDataList;
import ru.dortalia.runnable.UpdateFieldsProfile;
import ru.dortalia.util.TextHelper;
import ru.dortalia.view.ProgressView;

public final class ProfileFragment extends BaseFragment {

  /**
   * Argument key read in onCreateView; when the argument is missing the fragment stays in view
   * mode.
   */
  private static final String KEY_IS_IN_EDIT_MODE = "KEY_IS_IN_EDIT_MODE";

  public static final String TAG_EDIT_MODE = ProfileFragment.class.getSimpleName() + "_EditMode";
  public static final String TAG_VIEW_MODE = ProfileFragment.class.getSimpleName() + "_ViewMode";

  private RecyclerView mList;
  private ProgressView mProgress;
  private ProfileAdapter mAdapter;
  private UserEditData userEditData;
  private User user;
  /**
   * Both repositories are taken from the application's service container when the fragment object
   * is constructed, not each time a view is created.
   */
  UserRepository userRepository = App.getInstance().getServiceContainer().getUserRepository();
  EducationalStructureRepository educationalStructureRepository = App
          .getInstance()
          .getServiceContainer()
          .getEducationalStructureRepository();

  // ---------------------------------------------------------------------------------------------

  private boolean mIsInEditMode = false;

  // ---------------------------------------------------------------------------------------------

  public static ProfileFragment newInstance(boolean isInEditMode) {
    // Edit mode travels in the arguments bundle, so it comes back along with the fragment's
    // arguments.
    ProfileFragment instance = new ProfileFragment();
    Bundle args = new Bundle();
    args.putBoolean(KEY_IS_IN_EDIT_MODE, isInEditMode);
    instance.setArguments(args);

    return instance;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    // EventBus throws when a subscriber registers twice; this check keeps a repeated onCreateView
    // from doing so.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    final Bundle arguments = getArguments();
    if (arguments != null) {
      mIsInEditMode = arguments.getBoolean(KEY_IS_IN_EDIT_MODE, false);
    }

    View view = inflater.inflate(R.layout.fragment_profile, container, false);

    mList = view.findViewById(R.id.fragment_profile_list);
    mProgress = view.findViewById(R.id.fragment_profile_progress);

    mList.setHasFixedSize(true);
    mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    mAdapter = new ProfileAdapter(getContext());
    mAdapter.setInEditMode(mIsInEditMode);
    mList.setAdapter(mAdapter);

    // Прилепляем к header'у его заголовок.
    final StickyRecyclerHeadersDecoration headersDecor =
            new StickyRecyclerHeadersDecoration(mAdapter);
    mList.addItemDecoration(headersDecor);
    // The decoration caches sticky headers, so a full data change invalidates them; the
    // notifyDataSetChanged triggered by the adapter-change event also ends up here.
    mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        headersDecor.invalidateHeaders();
      }
    });

    // Only view mode posts the title-bar event; both modes set the activity title in onResume.
    if (!mIsInEditMode) {
      new ChangeTextBar(R.string.profile_drawer).post();
    }

    userRepository.any(new UserRepository.Observer() {
      @Override
      public void onSuccess(User item) {
        super.onSuccess(item);
        user = item;
        Group group = educationalStructureRepository.getGroupById(item.getGroupId());
        userEditData = new UserEditData(item, group);
        // The hash code marks this fragment as the caller, so the ProfileDataListPrepared handler
        // accepts only the list made for it.
        new PrepareProfileDataList(item, userEditData, ProfileFragment.this.hashCode()).setIsInEditMode(mIsInEditMode).exec();
      }
      @Override
      public void onFailure(Throwable t) {
        super.onFailure(t);
        showErrorToUser(t.getLocalizedMessage());
      }
    });

    // The progress view starts hidden; ProfileHideShowProgress events and save show it later.
    hideProgress();

    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Profile Screen");
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
    // The standard screen-view event and a custom-named one are both logged with the same
    // parameters.
    App.getInstance().getServiceContainer().getAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    App.getInstance().getServiceContainer().getAnalytics().logEvent("screen_view_profile", params);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    setActivityTitle(R.string.profile_drawer);

    FragmentActivity parent = getActivity();
    if (parent != null) {
      parent.invalidateOptionsMenu();
    }
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Обработчик события "Данные профиля обновлены"
   */
  public void onEventMainThread(final ProfileUpdated event) {

    // A null profile is reported as a generic error and leaves the current user and edit data in
    // place.
    if (event.getProfile() == null) {
      showErrorToUser(R.string.error);
      return;
    }

    user = event.getProfile();
    // Any edits in the old UserEditData are dropped; a fresh copy is built from the updated
    // profile and its group, and the list is prepared again.
    userEditData = null;
    if (user == null) {
      return;
    }

    Group group = educationalStructureRepository.getGroupById(user.getGroupId());
    userEditData = new UserEditData(user, group);
    new PrepareProfileDataList(user, userEditData, hashCode()).setIsInEditMode(mIsInEditMode)
            .exec();
  }

  /**
   * Список для отображения подготовлен
   */
  public void onEventMainThread(final ProfileDataListPrepared event) {
    // Lists prepared for other callers are ignored, for example for another ProfileFragment whose
    // hash code differs.
    if (event.getCallerId() != hashCode()) return;
    mAdapter.setData(event.getDataList());
  }

  /**
   * В каком-то из элементов типа {@link ProfileItemEditable} изменены данные
   */
  public void onEventMainThread(final ProfileItemEditable.ValueHasBeenChanged event) {
    // Only needs the user and edit data to be loaded; the new text goes into UserEditData without
    // rebuilding the list, and an id that matches no branch below is ignored.
    if (this.user == null || this.userEditData == null) {
      return;
    }

    ProfileItemEditable item = event.getItem();
    String newValue = event.getValue();

    // Строки

    if (item.getId() == AppConst.PROFILE_ITEM_ID_FIRST_NAME) {
      this.userEditData.setFirstName(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_LAST_NAME) {
      this.userEditData.setLastName(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_MIDDLE_NAME) {
      this.userEditData.setMiddleName(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_BIRTHDAY) {
      this.userEditData.setBirthday(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_EMAIL) {
      this.userEditData.setEmail(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_PHONE) {
      this.userEditData.setPhone(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_INSTAGRAM_URL) {
      this.userEditData.setInstagramUrl(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_VKONTAKTE_URL) {
      this.userEditData.setVkontakteUrl(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_FACEBOOK_URL) {
      this.userEditData.setFacebookUrl(newValue);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_PASSWORD) {
      this.userEditData.setPassword(newValue);
    }

  }

  /**
   * В каком-то из элементов типа {@link ProfileItemSelect} изменены данные
   */
  public void onEventMainThread(final ProfileItemSelect.ValueHasBeenChanged event) {
    if (!mIsInEditMode || this.user == null || this.userEditData == null) {
      return;
    }
    ProfileItemSelect item = event.getItem();
    // A null value becomes an empty string before the branches below.
    String newValue = TextHelper.emptyIfNull(event.getValue());

    // Выбираемые значения

    if (item.getId() == AppConst.PROFILE_ITEM_ID_INSTITUTE) {
      // Institute, faculty, program and group values must be decimal integers, since
      // Integer.parseInt throws NumberFormatException for anything else, including an empty
      // string.
      final int value = Integer.parseInt(newValue);
      // Choosing an institute clears every level below it: for example, picking institute 5 sets
      // faculty, program and group to 0, so a faculty from another institute cannot stay selected.
      this.userEditData.setInstituteId(value);

      // Сбрасываем зависящие от него значения
      this.userEditData.setFacultyId(0);
      this.userEditData.setProgramId(0);
      this.userEditData.setGroupId(0);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_FACULTY) {
      final int value = Integer.parseInt(newValue);
      this.userEditData.setFacultyId(value);

      // Сбрасываем зависящие от него значения
      this.userEditData.setProgramId(0);
      this.userEditData.setGroupId(0);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_PROGRAM) {
      final int value = Integer.parseInt(newValue);
      this.userEditData.setProgramId(value);

      // Сбрасываем зависящие от него значения
      this.userEditData.setGroupId(0);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_GROUP_ID) {
      final int value = Integer.parseInt(newValue);
      this.userEditData.setGroupId(value);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_COUNTRY_ID) {
      // Location ids are strings; an empty selection is stored as null, and a new country sets
      // region and city to null, just as institute choices reset the integer ids to 0.
      final String value = TextHelper.nullIfEmpty(newValue);
      this.userEditData.setCountryId(value);

      // Сбрасываем зависящие от него значения
      this.userEditData.setRegionId(null);
      this.userEditData.setCityId(null);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_REGION_ID) {
      final String value = TextHelper.nullIfEmpty(newValue);
      this.userEditData.setRegionId(value);

      // Сбрасываем зависящие от него значения
      this.userEditData.setCityId(null);
    }

    else if (item.getId() == AppConst.PROFILE_ITEM_ID_CITY_ID) {
      final String value = TextHelper.nullIfEmpty(newValue);
      this.userEditData.setCityId(value);
    }

    // The list is rebuilt after every select change, so the fields reset above show as cleared;
    // unlike text edits, this also runs when no branch matched.
    new PrepareProfileDataList(user, userEditData, hashCode()).setIsInEditMode(mIsInEditMode).exec();
  }

  /**
   * В каком-либо из элементов, являющихся наследниками {@link ProfileItemAdditionalAttribute},
   * изменены данные
   */
  public void onEventMainThread(final ProfileItemAdditionalAttribute.ValueHasBeenChanged event) {
    if (!mIsInEditMode || this.user == null || this.userEditData == null) {
      return;
    }

    ProfileItemAdditionalAttribute item = event.getItem();
    Attribute attribute = item.getAttribute();

    // Items without an attribute are skipped; otherwise the values are stored under that
    // attribute's id, without rebuilding the list.
    if (attribute == null) {
      return;
    }

    this.userEditData.setAttribute(attribute.getId(), event.getValues());
  }

  /**
   * Событие показа/скрытия индикатора загрузки
   */
  public void onEventMainThread(final ProfileHideShowProgress event) {
    // Lets code outside the fragment turn mProgress on or off through an event.
    if (event.isShow()) {
      showProgress();
    } else {
      hideProgress();
    }
  }

  // ---------------------------------------------------------------------------------------------

  /**
   * Скрывает индикатор прогресса
   */
  private void hideProgress() {
    mProgress.setVisibility(View.GONE);
  }

  /**
   * Показывает индикатор прогресса
   */
  private void showProgress() {
    mProgress.setVisibility(View.VISIBLE);
  }

  public void onEventMainThread(final ProfileDataChangedInAdapter event) {
    // Redraws every item; through the observer added in onCreateView, this also invalidates the
    // sticky headers.
    mAdapter.notifyDataSetChanged();
  }

  // ---------------------------------------------------------------------------------------------

  public void save() {
    // Saving does nothing in view mode or before the user has loaded.
    if (!mIsInEditMode || userEditData == null) {
      return;
    }

    UpdateFieldsProfile job = new UpdateFieldsProfile(userEditData, true);
    boolean isTimetableEnabled = Env.getInstance().isTimetableEnabled();
    int currentGroupId = userEditData.getGroupId();
    // needCheck is true only when the timetable is enabled and no group is chosen: enabled with
    // group 0 opens the warning, while enabled with group 12, or a disabled timetable, saves at
    // once.
    boolean needCheck = isTimetableEnabled && currentGroupId == 0;

    if (needCheck) {
      new WarningDialog(
              requireContext(),
              getResources().getString(R.string.saving),
              getResources().getString(R.string.profile_saving_group_id_is_empty),
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Cancelling posts DismissWaringDialog and does not save.
                  new DismissWaringDialog().post();
                }
              },
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Confirming saves anyway with the same job, showing progress first.
                  showProgress();
                  job.exec();
                }
              },
              null)
              .show();
    } else {
      showProgress();
      job.exec();
    }
  }

  @Override
  public void onDestroyView() {
    // Unregistering here stops events from reaching views that are being destroyed.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (mAdapter != null) {
      mAdapter.close();
    }

    // With user cleared, the change handlers return early until a user is loaded again.
    user = null;
    super.onDestroyView();
  }
}
