/*
 * Shows vacancy details in a swipeable pager and drives applying to the shown vacancy. The page
 * list is a copy of a list held by the shared VacancyItems singleton, and each DetailFragment
 * draws its page by calling BindDetail. Selecting a page stores the position and id in
 * SearchFilter and starts LoadVacancy, which fetches the detail in the background, rebinds the
 * page and may start LoadRelateds for related courses. Applying runs Inscribe, then DoInscription,
 * then either the killer-question panel (ShowKillers, SendKillers, DoInscription again) or
 * ShowMessage. The singletons SearchFilter, VacancyItems, Inscription and InscriptionFilter carry
 * data between these steps and the service calls.
 */
package com.pelvoria.laboris;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvoria.laboris.base.AlertItems;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Inscription;
import com.pelvoria.laboris.base.Killer;
import com.pelvoria.laboris.base.NotificationItem;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyDetail;
import com.pelvoria.laboris.base.VacancyItem;
import com.pelvoria.laboris.base.VacancyItemPage;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.AlertsActionFilter;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.base.search.SearchFilterNewUser;
import com.pelvoria.laboris.formacion.DetalleCursoActivity;
import com.pelvoria.laboris.formacion.base.CourseItem;
import com.pelvoria.laboris.formacion.base.SearchCoursesFilter;
import com.pelvoria.laboris.formacion.data.LectivaServices;
import com.pelvoria.laboris.formacion.data.RelatedsCoursesAdapter;
import com.google.android.gcm.GCMRegistrar;
import com.taptap.sonata.SonataAdView;

import java.util.ArrayList;

/**
 * Activity behind the vacancy detail screen; it also handles every button in the action bar.
 */
public class DetailActivity extends CustomSlidingActivity implements View.OnClickListener {

	/**
	 * Request code for the login screen; a RESULT_OK answer clears statuses and may restart the
	 * application.
	 */
	private static final int REQUEST_LOGIN = 1;
	/**
	 * Request code for the alert popup; the AlertAdd result code leads to AlertsAdd.
	 */
	private static final int REQUEST_ALERT = 2;
	/**
	 * Label shown on the status button for status "0" and after a successful application.
	 */
	private static final String INSCRITO = "Inscrito";

	private ViewPager mPager;
	/**
	 * Shallow copy of the shared page list, so the page objects are the same ones the singleton
	 * holds and setting detail or status on them changes the shared items too.
	 */
	private ArrayList<VacancyItemPage> _pages;
	/**
	 * Vacancy id whose courses RelatedsCoursesAdapter currently holds; empty until the first
	 * LoadRelateds finishes.
	 */
	private String _RelatedsId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// These fields are assigned before super.onCreate, and views are looked up only after it.
		Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_DETAIL;
		_layoutId = R.layout.detail;
		_context = this;
		_PageName = "Detalle";
		// The PageOrigin extra replaces the inherited origin only when present.
		String value = getIntent().getStringExtra("PageOrigin");
		if (value != null)
			_PageOrigin = value;

		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.menu_title)).setText(R.string.strDetalleOferta);

		// The ad view is shown only when both the general and the detail-screen ad flags are on.
		if (Constants.AppEnableTAPTAP && Constants.AppEnableTAPTAPDetail) {
			adTAPTAP = (SonataAdView) findViewById(R.id.detail_taptap);
			adTAPTAP.show();
		}

		// Opened from a push notification: one-item page list, loaded here
		String vacId = getIntent().getStringExtra("vac_id");
		// The single page carries only the id, plus the url and title from a stored notification
		// when one matches, so its detail must be fetched by LoadVacancy.
		if (vacId != null) {
			VacancyItemPage itmPg = new VacancyItemPage();
			itmPg.vac = new VacancyItem();
			itmPg.vac.VacancyId = vacId;
			itmPg.vac.Url = "";
			NotificationItem nItem = Utils.getNotifications(_context).GetByVacancyId(vacId);
			if (nItem != null) {
				itmPg.vac.Url = nItem.url;
				itmPg.vac.Title = nItem.vac_title;
			}
			itmPg.status = getIntent().getStringExtra("status");
			// Replaces the shared VacanciesPage list with a new list, so earlier pages are no
			// longer reachable from it.
			VacancyItems.getInstance().setVacanciesPage(new ArrayList<VacancyItemPage>());
			VacancyItems.getInstance().VacanciesPage().add(itmPg);
			SearchFilter.getInstance().setInnerOriginId(Enumerators.InnerOrigin.Notificaciones);
		}

		// Origin "Parrilla" reads the search list; every other origin reads VacanciesPage.
		_pages = new ArrayList<VacancyItemPage>(_PageOrigin.equalsIgnoreCase("Parrilla")
				? VacancyItems.getInstance().VacanciesPageSearch() : VacancyItems.getInstance().VacanciesPage());
		// An empty list closes the screen at once, before any get(index) could fail.
		if (_pages.isEmpty()) {
			finish();
			return;
		}

		// Start page: favourites position for "Favoritos", search position for "Home" and
		// "Parrilla", otherwise 0.
		int index = 0;
		if (_PageOrigin.equalsIgnoreCase("Favoritos"))
			index = SearchFilter.getInstance().getPositionFavorites();
		else if (_PageOrigin.equalsIgnoreCase("Home") || _PageOrigin.equalsIgnoreCase("Parrilla"))
			index = SearchFilter.getInstance().getPosition();
		// An out-of-range saved position falls back to the first page, e.g. position 7 with 5
		// pages gives 0.
		if (index < 0 || index >= _pages.size())
			index = 0;
		// The detail already loaded by the calling screen belongs to the start page; a
		// notification page has none yet.
		if (vacId == null)
			_pages.get(index).detail = VacancyItems.getInstance().getVacancy();
		// A Refresh action drops cached statuses so UpdateBar reads them again from stored
		// applications.
		if (getIntent().getIntExtra("PageAction", Enumerators.ActivityAction.Nothing) == Enumerators.ActivityAction.Refresh)
			ClearStatus();

		String alertId = getIntent().getStringExtra("alert_id");
		// Checking savedInstanceState marks the notification read only on first creation, not when
		// the activity is recreated.
		if (alertId != null && savedInstanceState == null) {
			Utils.setReadNotification(_context, alertId);
			new SetNotificationRead().execute(alertId);
		}

		// Every bar button is routed to onClick below.
		int[] buttons = { R.id.action_Item_Back, R.id.action_Item_Next, R.id.action_inscription, R.id.action_killers, R.id.action_back,
				R.id.message_btn, R.id.action_fav, R.id.action_share, R.id.action_alertadd };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		// The share button is made visible here rather than by UpdateBar.
		findViewById(R.id.action_share).setVisibility(View.VISIBLE);

		mPager = (ViewPager) findViewById(R.id.detail_viewpager);
		// Each fragment receives only its position and draws itself from _pages through
		// BindDetail, so the adapter holds no page data.
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return _pages.size();
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new DetailFragment();
				Bundle args = new Bundle();
				args.putInt("position", position);
				fragment.setArguments(args);
				return fragment;
			}
		});
		// The page listener is attached after this call, so the start page is selected explicitly
		// once at the end instead of through onPageSelected.
		mPager.setCurrentItem(index);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SelectPage(position);
			}
		});
		SelectPage(index);

		// When the flag is set, the slide screen is opened on top of this one without a transition
		// animation.
		if (Constants.AppShowSlideActivity) {
			Intent intent = new Intent(_context, SlideActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
	}

	// A user has just logged in: the statuses are read again from his inscriptions
	private void ClearStatus() {
		// A null status makes UpdateBar fall back to Utils.getInscriptionStatus.
		for (VacancyItemPage page : _pages)
			page.status = null;
	}

	/**
	 * Records the position in the favourites slot or the general slot depending on origin, and
	 * stores the id and url in SearchFilter; it then marks the vacancy visited, redraws the bar
	 * and starts LoadVacancy even when the detail is already held, in which case no network call
	 * is made.
	 */
	private void SelectPage(int position) {
		VacancyItemPage page = _pages.get(position);
		if (_PageOrigin.equalsIgnoreCase("Favoritos"))
			SearchFilter.getInstance().setPositionFavorites(position);
		else
			SearchFilter.getInstance().setPosition(position);
		SearchFilter.getInstance().setId(page.vac.VacancyId);
		SearchFilter.getInstance().setUrl(page.vac.Url);
		Utils.addVacancyVisited(_context, page.vac.VacancyId);
		page.vac.isVisited = true;
		UpdateBar();
		new LoadVacancy(position).execute();
	}

	@Override
	public void onClick(View v) {
		// The current page is read before the switch; Back and Next are disabled at the list ends
		// by UpdateBar, and a page change reaches SelectPage through onPageSelected.
		VacancyItemPage page = _pages.get(mPager.getCurrentItem());
		switch (v.getId()) {
			case R.id.action_Item_Back:
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				break;
			case R.id.action_Item_Next:
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				break;
			case R.id.action_inscription:
				Inscribe();
				break;
			case R.id.action_killers:
				SendKillers();
				break;
			case R.id.action_back:
				ShowPanel(0);
				break;
			case R.id.message_btn:
				// The button is visible only when ShowMessage found a non-empty return url.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Inscription.getInstance().ReturnUrl())));
				break;
			case R.id.action_fav:
				// Toggles the favourite; only adding offers the alert popup. _clickType is set
				// before DoTrackingAction starts so that the task reports this action.
				if (Utils.getFavorites(_context).Keys().contains(page.vac.VacancyId)) {
					Utils.removeFavorite(_context, page.vac.VacancyId);
					_clickType = Enumerators.TrackingClickType.Favorito_Eliminar;
				} else {
					Utils.setFavorite(_context, page.vac);
					_clickType = Enumerators.TrackingClickType.Favorito;
					OfferAlert(Enumerators.AlertOrigin.Favorite);
				}
				new DoTrackingAction().execute();
				UpdateBar();
				break;
			case R.id.action_share:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.shareContentTitle));
				// A null or empty vacancy url shares the market web url instead of a vacancy link.
				String url = (page.vac.Url == null || page.vac.Url.equals("")) ? Constants.AppMarketURLWeb : Constants.getWebUrlShare(page.vac.Url);
				// The shared text uses the detail's job title once it has loaded, else the title
				// from the list.
				sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\n%s", page.detail != null ? page.detail.JobTitle : page.vac.Title, url));
				startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shareTitle)));
				_clickType = Enumerators.TrackingClickType.Compartir_Detalle;
				new DoTrackingAction().execute();
				break;
			case R.id.action_alertadd:
				// The confirm dialog opens only when no alert exists yet for the key of the shared
				// current vacancy.
				if (!AlertItems.getInstance().Keys().contains(VacancyItems.getInstance().getVacancy().getAlertKey()))
					showConfimAlertDialog(4);
				break;
		}
	}

	/**
	 * Compares the decimal text of the active status value with StatusId; a null StatusId gives
	 * false.
	 */
	private static boolean IsActive(VacancyDetail det) {
		return String.format("%d", Enumerators.EntityStatus.active).equals(det.StatusId);
	}

	private static void Show(View view, boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The label is prefixed to the value, and the field is hidden when the value is null or empty,
	 * so a label never shows alone.
	 */
	private static void SetField(View v, int id, String label, String value) {
		TextView field = (TextView) v.findViewById(id);
		field.setText(label + value);
		Show(field, value != null && !value.equals(""));
	}

	/**
	 * Redrawing the bar keeps the alert icon in step when the alert status changes.
	 */
	@Override
	protected void setAlertStatus() {
		UpdateBar();
	}

	// Bar state of the current page: paging, status, inscription, favourite, alert
	private void UpdateBar() {
		// Paging buttons are first enabled, then disabled at the ends or while a side panel hides
		// the pager; e.g. with 3 pages at position 2 only Next is disabled.
		int position = mPager.getCurrentItem();
		VacancyItemPage page = _pages.get(position);
		boolean pager = mPager.getVisibility() == View.VISIBLE;

		Utils.Activar(findViewById(R.id.action_Item_Back), "ImageButton");
		Utils.Activar(findViewById(R.id.action_Item_Next), "ImageButton");
		if (!pager || position == 0)
			Utils.Desactivar(findViewById(R.id.action_Item_Back), "ImageButton");
		if (!pager || position == _pages.size() - 1)
			Utils.Desactivar(findViewById(R.id.action_Item_Next), "ImageButton");

		// Status comes from the page, else from stored applications; "0" is shown as the INSCRITO
		// label.
		String status = page.status;
		if (status == null || status.equals(""))
			status = Utils.getInscriptionStatus(_context, page.vac.VacancyId);
		if (status.equals("0"))
			status = INSCRITO;
		Button action_status = (Button) findViewById(R.id.action_status);
		action_status.setText(status);
		// An empty status hides the status button, and only then can the apply button show, which
		// also needs the pager visible and a loaded, active detail.
		Show(action_status, !status.equals(""));
		Show(findViewById(R.id.action_inscription), pager && status.equals("") && page.detail != null && IsActive(page.detail));

		ImageView action_fav = (ImageView) findViewById(R.id.action_fav);
		action_fav.setImageResource(Utils.getFavorites(_context).Keys().contains(page.vac.VacancyId) ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
		action_fav.setVisibility(View.VISIBLE);

		ImageView action_alertadd = (ImageView) findViewById(R.id.action_alertadd);
		// The alert button needs a loaded detail and a non-empty GCM registration id.
		Show(action_alertadd, page.detail != null && !GCMRegistrar.getRegistrationId(_context).equals(""));
		// The alert icon is switched only when a detail exists, since the key comes from it.
		if (page.detail != null)
			action_alertadd.setImageResource(AlertItems.getInstance().Keys().contains(page.detail.getAlertKey())
					? R.drawable.action_alertadd_on : R.drawable.action_alertadd);
	}

	// panelId 0 = pager, R.id.killers_panel or R.id.message_panel
	private void ShowPanel(int panelId) {
		// Pager and scroll view are shown alternately; the killer error line is hidden on every
		// switch, the send button shows only with the killers panel and the back button only away
		// from the pager. UpdateBar then runs so paging and apply buttons follow pager visibility.
		Show(mPager, panelId == 0);
		Show(findViewById(R.id.detail_scroll), panelId != 0);
		Show(findViewById(R.id.killers_panel), panelId == R.id.killers_panel);
		Show(findViewById(R.id.killers_error), false);
		Show(findViewById(R.id.action_killers), panelId == R.id.killers_panel);
		Show(findViewById(R.id.message_panel), panelId == R.id.message_panel);
		Show(findViewById(R.id.action_back), panelId != 0);
		UpdateBar();
	}

	/**
	 * Called when a fragment creates its view and again after background loads. The position tag
	 * lets findViewWithTag locate the view later. With no detail yet, only the title, the logo and
	 * a progress indicator are shown.
	 */
	public void BindDetail(View v, int position) {
		VacancyItemPage page = _pages.get(position);
		VacancyDetail det = page.detail;
		v.setTag(position);

		((TextView) v.findViewById(R.id.detail_2_title)).setText(det != null ? det.JobTitle : page.vac.Title);
		// The company logo in the detail wins over the list logo; no logo is loaded on
		// low-resolution devices.
		String logo = (det != null && det.Company_Logo != null && !det.Company_Logo.equals("")) ? det.Company_Logo : page.vac.Logo;
		if (!Constants.HasLowResolution && logo != null && !logo.equals("")) {
			ImageView detail_2_pic = (ImageView) v.findViewById(R.id.detail_2_pic);
			detail_2_pic.setMaxWidth(Utils.getDip(90, _context));
			detail_2_pic.setMaxHeight(Utils.getDip(50, _context));
			Constants.imageLoader.displayImage(logo, detail_2_pic, Constants.imageLogosLoaderOptions);
			detail_2_pic.setVisibility(View.VISIBLE);
		}

		Show(v.findViewById(R.id.detail_2_loading_progress), det == null);
		Show(v.findViewById(R.id.detail_2_layout_content), det != null);
		// Stops here while loading, leaving the content hidden.
		if (det == null)
			return;

		// The inactive notice appears for any status other than active.
		Show(v.findViewById(R.id.detail_2_vacancy_inactive), !IsActive(det));
		SetField(v, R.id.detail_2_category, "", det.Category);
		SetField(v, R.id.detail_2_place, "", det.Place);
		SetField(v, R.id.detail_2_numberOfVacancies, "Vacantes: ", det.NumberOfVacancies);
		((TextView) v.findViewById(R.id.detail_2_description)).setText(det.HTML != null && !det.HTML.equals("") ? Html.fromHtml(det.HTML) : det.Description);

		// Each section header and panel follows the detail's own visibility check, while SetField
		// hides empty rows inside it.
		Show(v.findViewById(R.id.detail_2_requirements_title), det.SeRequiereVisible());
		SetField(v, R.id.detail_2_requirement_EducationalLevel, "Estudios m\u00ednimos: ", det.EducationalLevel);
		SetField(v, R.id.detail_2_requirement_Speciality, "Especialidad: ", det.Speciality);
		SetField(v, R.id.detail_2_requirement_Experience, "Experiencia m\u00ednima: ", det.Experience);
		SetField(v, R.id.detail_2_requirement_MinRequeriments, "Requisitos m\u00ednimos: ", det.MinRequeriments);
		SetField(v, R.id.detail_2_requirement_DrivingLicenses, "Carn\u00e9 de conducir: ", det.DrivingLicenses);
		SetField(v, R.id.detail_2_requirement_Vehicles, "Veh\u00edculo propio: ", det.Vehicles);
		SetField(v, R.id.detail_2_requirement_TravelingWillingness, "Disponibilidad para viajar: ", det.TravelingWillingness);
		SetField(v, R.id.detail_2_requirement_ChangeResidenceWillingness, "Disponibilidad para cambiar de residencia: ", det.ChangeResidenceWillingness);

		Show(v.findViewById(R.id.detail_2_offer_pnl), det.SeOfreceVisible());
		SetField(v, R.id.detail_2_offer_SalaryRange, "Salario: ", det.SalaryRange);
		SetField(v, R.id.detail_2_offer_Contrato, "Tipo de contrato: ", det.Contrato);
		SetField(v, R.id.detail_2_offer_TipoJornadaLaboral, "Jornada laboral: ", det.TipoJornadaLaboral);
		SetField(v, R.id.detail_2_offer_Subordinates, "Personal a cargo: ", det.Subordinates);
		SetField(v, R.id.detail_2_offer_Benefits, "Beneficios sociales: ", det.Benefits);

		Show(v.findViewById(R.id.detail_2_company_pnl), det.DatosEmpresaVisible());
		SetField(v, R.id.detail_2_company_CompanyName, "", det.Company_Name);
		SetField(v, R.id.detail_2_company_CompanySectorName, "Sector: ", det.Company_Sector_Name);
		SetField(v, R.id.detail_2_company_CompanyTamanoName, "Tama\u00f1o: ", det.Company_Tamano_Name);
		SetField(v, R.id.detail_2_company_CompanyDescripcion, "", det.Company_Descripcion);
		SetField(v, R.id.detail_2_company_CompanyPhone, "Tel\u00e9fono: ", det.Company_Phone);
		SetField(v, R.id.detail_2_company_CompanyEmpresaDelSector, "", det.Company_EmpresaDelSector);

		// Related courses are drawn only when the adapter's contents belong to this vacancy.
		if (page.vac.VacancyId.equals(_RelatedsId))
			BindRelateds(v);
	}

	/**
	 * Rebuilds the course rows from the shared adapter; removeAllViews keeps repeated calls from
	 * adding duplicate rows. A row click stores its position, id and url in SearchCoursesFilter
	 * before LoadCourse reads them. The section is hidden when the adapter is empty.
	 */
	private void BindRelateds(View v) {
		RelatedsCoursesAdapter adapter = RelatedsCoursesAdapter.getInstance();
		adapter.setContext(_context);
		LinearLayout list = (LinearLayout) v.findViewById(R.id.detail_2_related_courses_list);
		list.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View row = adapter.getView(i, null, list);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View r) {
					CourseItem item = RelatedsCoursesAdapter.getInstance().getItem(position);
					SearchCoursesFilter.getInstance().setPositionRelateds(position);
					SearchCoursesFilter.getInstance().setId(item.id);
					SearchCoursesFilter.getInstance().setUrl(item.url);
					new LoadCourse().execute();
				}
			});
			list.addView(row);
		}
		Show(v.findViewById(R.id.detail_2_related_courses), adapter.getCount() > 0);
	}

	/**
	 * Without a user id, the current id and both positions are copied into a fresh
	 * SearchFilterNewUser and login is opened for a result; onActivityResult calls this again
	 * after login. With a user, a confirmation dialog leads to the first DoInscription step.
	 */
	private void Inscribe() {
		if (Constants.AppUserId().equalsIgnoreCase("")) {
			SearchFilterNewUser.getInstance(true).setId(SearchFilter.getInstance().getId());
			SearchFilterNewUser.getInstance().setPosition(SearchFilter.getInstance().getPosition());
			SearchFilterNewUser.getInstance().setPositionFavorites(SearchFilter.getInstance().getPositionFavorites());
			Constants.AppDetailPageOriginData = _PageOrigin;

			Intent intent = new Intent(_context, LoginActivity.class);
			intent.putExtra("returnActivity", Enumerators.ActivityType.ACTIVITY_INSCRIPTION);
			startActivityForResult(intent, REQUEST_LOGIN);
			return;
		}

		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
		alertbox.setMessage(getString(R.string.msgInscriptionConfirm));
		alertbox.setPositiveButton(getString(R.string.msgSi), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				new DoInscription(false).execute();
			}
		});
		alertbox.setNegativeButton(getString(R.string.msgNo), null);
		alertbox.show();
	}

	/**
	 * Adds two children per killer question, the question text and then its answer view;
	 * SendKillers finds answers by this pairing. Radio button ids are set to the answer index, so
	 * the checked id equals the chosen index.
	 */
	private void ShowKillers() {
		LinearLayout killers = (LinearLayout) findViewById(R.id.killers);
		killers.removeAllViews();
		for (Killer k : Inscription.getInstance().Killers()) {
			TextView question = new TextView(_context);
			question.setText(k.Question);
			killers.addView(question);
			if (Byte.parseByte(k.TypeId) == Enumerators.KillerQuestionType.Multiple) {
				RadioGroup options = new RadioGroup(_context);
				for (int i = 0; i < k.Answers.size(); i++) {
					RadioButton option = new RadioButton(_context);
					option.setId(i);
					option.setText(k.Answers.get(i).Option);
					options.addView(option);
				}
				killers.addView(options);
			} else {
				killers.addView(new EditText(_context));
			}
		}
		ShowPanel(R.id.killers_panel);
	}

	/**
	 * Copies the on-screen answers into the shared Killer objects, then sends them only when every
	 * question has an answer.
	 */
	private void SendKillers() {
		boolean answered = true;
		LinearLayout killers = (LinearLayout) findViewById(R.id.killers);
		ArrayList<Killer> list = Inscription.getInstance().Killers();
		for (int i = 0; i < list.size(); i++) {
			Killer k = list.get(i);
			// The answer for question i is child i*2+1, e.g. question 2 uses child 5.
			View answer = killers.getChildAt(i * 2 + 1);
			if (answer instanceof RadioGroup) {
				// No selection returns -1, which leaves every IsSelected false and marks the form
				// unanswered.
				int checked = ((RadioGroup) answer).getCheckedRadioButtonId();
				for (int j = 0; j < k.Answers.size(); j++)
					k.Answers.get(j).IsSelected = (j == checked);
				answered &= checked != -1;
			} else {
				// Trimmed, so a blank text counts as no answer.
				k.SingleAnswer = ((EditText) answer).getText().toString().trim();
				answered &= !k.SingleAnswer.equals("");
			}
		}
		// The answers are already written into the Killer objects even when the error line is
		// shown.
		Show(findViewById(R.id.killers_error), !answered);
		if (answered)
			new DoInscription(true).execute();
	}

	/**
	 * Fills the message panel from the Inscription singleton. A stored application for the
	 * filter's vacancy marks the current page INSCRITO and, when the flag is on, offers an alert;
	 * otherwise a matching result of "5" opens the CV dialog.
	 */
	private void ShowMessage() {
		Inscription ins = Inscription.getInstance();
		((ImageView) findViewById(R.id.message_img)).setImageResource(ins.Image());
		((TextView) findViewById(R.id.message_title)).setText(ins.MessageTitle());
		((TextView) findViewById(R.id.message)).setText(ins.Message());
		Button message_btn = (Button) findViewById(R.id.message_btn);
		message_btn.setText(ins.ReturnUrlTitle());
		Show(message_btn, !ins.ReturnUrl().equals(""));

		if (Utils.hasInscription(_context, InscriptionFilter.getInstance().getVacancyId())) {
			_pages.get(mPager.getCurrentItem()).status = INSCRITO;
			if (Constants.ShowInscriptionCreateAlertDialog)
				OfferAlert(Enumerators.AlertOrigin.Inscription);
		} else if (ins.MatchingResult().equals("5")) {
			showConfimCVActiveDialog(Constants.AppCurrentActivity);
		}
		ShowPanel(R.id.message_panel);
	}

	/**
	 * Opens the alert popup only when the shared current vacancy is loaded and has no alert yet;
	 * its answer arrives in onActivityResult.
	 */
	private void OfferAlert(String alertOrigin) {
		VacancyDetail det = VacancyItems.getInstance().getVacancy();
		if (det != null && !AlertItems.getInstance().Keys().contains(det.getAlertKey())) {
			Intent intent = new Intent(_context, AlertsPopupActivity.class);
			intent.putExtra("AlertOrigin", alertOrigin);
			startActivityForResult(intent, REQUEST_ALERT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login the statuses belong to a different user, so they are cleared and the bar
		// redrawn; if the apply button is still visible the application continues at once.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			ClearStatus();
			UpdateBar();
			if (findViewById(R.id.action_inscription).getVisibility() == View.VISIBLE)
				Inscribe();
		} else if (requestCode == REQUEST_ALERT && resultCode == Enumerators.ActivityAction.AlertAdd) {
			AlertsAdd();
		}
	}

	@Override
	public void onBackPressed() {
		// When this screen is the root of its task, Back opens Home, reusing an existing instance
		// through CLEAR_TOP and SINGLE_TOP, instead of leaving the app.
		if (isTaskRoot()) {
			Intent lIntent = new Intent(_context, HomeActivity.class);
			lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(lIntent);
			finish();
		} else
			super.onBackPressed();
	}

	/**
	 * Holds no state of its own; the position argument is all it needs to draw its page through
	 * the activity.
	 */
	public static class DetailFragment extends Fragment {

		/**
		 * Fragments need a public no-argument constructor so the fragment manager can recreate
		 * them.
		 */
		public DetailFragment() {
			super();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.detail_pageviewer, container, false);
			((DetailActivity) getActivity()).BindDetail(v, getArguments().getInt("position"));
			return v;
		}
	}

	/**
	 * Loads the detail of one page off the main thread and then refreshes that page's view.
	 */
	private class LoadVacancy extends AsyncTask<Void, Void, Boolean> {

		private int _position;

		public LoadVacancy(int position) {
			super();
			_position = position;
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			VacancyItemPage page = _pages.get(_position);
			// The id is written to SearchFilter before Services.getVacancy, which receives only
			// the context.
			SearchFilter.getInstance().setId(page.vac.VacancyId);
			if (page.detail == null) {
				if (!Services.getVacancy(_context))
					return false;
				page.detail = VacancyItems.getInstance().getVacancy();
			}
			// setVacancy makes page.detail the shared current vacancy before any HTML request.
			VacancyItems.getInstance().setVacancy(page.detail);
			// The HTML text is requested only when both the description and the HTML are missing.
			if ((page.detail.Description == null || page.detail.Description.equals("")) && page.detail.HTML == null)
				Services.getVacancyHTML(_context);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A result arriving after the screen has started finishing is dropped.
			if (isFinishing())
				return;

			// The page is rebound whenever its view exists, but the bar and error dialog change
			// only if it is still the current page, so a late result for a page swiped away does
			// not touch them.
			View v = mPager.findViewWithTag(_position);
			if (result && v != null)
				BindDetail(v, _position);
			if (_position != mPager.getCurrentItem())
				return;

			Show(findViewById(R.id.vacancy_no_disponible), !result);
			UpdateBar();
			if (!result) {
				String message = SearchFilter.getInstance().getMessage();
				// A server message is preferred; an empty one falls back to the generic load
				// error.
				if (message.equalsIgnoreCase(""))
					message = getString(R.string.msgHTTPgetError);
				_dialog.SetMessage(message);
				_dialog.show();
				return;
			}

			VacancyItemPage page = _pages.get(_position);
			// Related courses load when both course flags are on, they are not already held for
			// this vacancy and the detail has subcategories.
			if (Constants.AppEnableCourses && Constants.AppEnableRelatedCourses && !page.vac.VacancyId.equals(_RelatedsId)
					&& page.detail.LECSubcats != null && !page.detail.LECSubcats.equals(""))
				new LoadRelateds(_position).execute();
		}
	}

	/**
	 * Fetches courses related to a vacancy's subcategories and province.
	 */
	private class LoadRelateds extends AsyncTask<Void, Void, Boolean> {

		private int _position;
		private VacancyDetail _det;

		public LoadRelateds(int position) {
			super();
			_position = position;
			// The detail is captured on the main thread when the task is created.
			_det = _pages.get(position).detail;
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// Resets the shared course filter before setting the subcategory, province and row
			// count the course service reads.
			SearchCoursesFilter.getInstance(true);
			SearchCoursesFilter.getInstance().setSubcategoryId(_det.LECSubcats);
			SearchCoursesFilter.getInstance().setProvinceId(_det.ProvinceId);
			SearchCoursesFilter.getInstance().setRowNumber(Constants.CFS_VACANCY_DETAIL_ROWS);
			return LectivaServices.getCourses(_context, false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing())
				return;

			// The list is always the one of the last vacancy asked for (empty when nothing came back)
			RelatedsCoursesAdapter.getInstance().setItems();
			// The id is recorded whatever the result, so LoadVacancy does not request courses
			// again for this vacancy.
			_RelatedsId = _pages.get(_position).vac.VacancyId;
			View v = mPager.findViewWithTag(_position);
			if (v != null)
				BindRelateds(v);
		}
	}

	/**
	 * Fetches the course chosen in the related list and opens its detail screen.
	 */
	private class LoadCourse extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.msgLoading));
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// The service reads the id and url that the row click stored in SearchCoursesFilter.
			return LectivaServices.getCourse(_context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing())
				return;

			_spinner.Hide();
			if (result) {
				Intent intent = new Intent(_context, DetalleCursoActivity.class);
				intent.putExtra("PageOrigin", "relacionados");
				startActivity(intent);
			} else {
				_dialog.SetMessage(getString(R.string.msgHTTPgetError));
				_dialog.show();
			}
		}
	}

	/**
	 * Runs one application step: false starts a new application, true sends the killer answers
	 * already stored in Inscription.
	 */
	private class DoInscription extends AsyncTask<Void, Void, Boolean> {

		private boolean _Killers;

		public DoInscription(boolean p_Killers) {
			super();
			_Killers = p_Killers;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.msgSendingInscription));
			// Only the first step resets InscriptionFilter; the killer step reuses the filter set
			// up then.
			if (!_Killers) {
				InscriptionFilter.getInstance(true);
				InscriptionFilter.getInstance().setVacancyId(_pages.get(mPager.getCurrentItem()).vac.VacancyId);
				InscriptionFilter.getInstance().setUserId(Constants.AppUserId());
				InscriptionFilter.getInstance().set_PageOriginId(Enumerators.MobilePageType.DetailPage);
				InscriptionFilter.getInstance().set_ButtonOriginId(Enumerators.MATCH_REGISTRATION_BUTTONS.VacancyDetailButton);
			}
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			return _Killers ? Services.setKillers(_context) : Services.getInscription(_context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing())
				return;

			_spinner.Hide();
			if (!result) {
				_dialog.SetMessage(getString(R.string.msgInscriptionError));
				_dialog.show();
			} else if (!_Killers && Inscription.getInstance().Killers().size() > 0) {
				ShowKillers();
			} else {
				ShowMessage();
			}
		}
	}

	/**
	 * Marks a notification read on the server; the result is not used.
	 */
	private class SetNotificationRead extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {
			// The shared alert filter is reset before the id, read step, device token and user id
			// are set.
			AlertsActionFilter.getInstance(true);
			AlertsActionFilter.getInstance().setAlertId(args[0]);
			AlertsActionFilter.getInstance().set_StepId(String.format("%d", Enumerators.NotificationsAction.Read));
			AlertsActionFilter.getInstance().setDeviceTokenId(GCMRegistrar.getRegistrationId(_context));
			AlertsActionFilter.getInstance().setUserId(Constants.AppUserId());
			return Services.setNotificationAsRead(_context);
		}
	}
}
