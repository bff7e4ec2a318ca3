/*
 * Drives the résumé hub screen: it shows one button per section, each with a status icon (ok or
 * alert) and a short summary text built from the shared CV singleton, and a footer button that
 * moves on once the required sections are filled. Each section button resets the shared CVFilter,
 * stores a section number as both step id and CV type, and runs DoSearch, which fetches a list and
 * opens a list or form screen using that number as the request code. When that screen returns
 * RESULT_OK, onActivityResult keeps the request code in _requestCode and runs DoReloadCV, which
 * refetches the résumé and redraws only the section matching that code. Other background tasks set
 * the résumé date, load a vacancy before opening its detail screen, and send page-view tracking
 * hits.
 */
package com.pelvoria.laboris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvoria.laboris.base.CV;
import com.pelvoria.laboris.base.CVList;
import com.pelvoria.laboris.base.ComputerSkill;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.CustomSlidingActivity;
import com.pelvoria.laboris.base.Enumerators;
import com.pelvoria.laboris.base.Experience;
import com.pelvoria.laboris.base.KeyValue;
import com.pelvoria.laboris.base.Language;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Study;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.CVFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.base.search.SearchFilterNewUser;
import com.pelvoria.laboris.utilities.SerializableObject;

public class CVMenuActivity extends CustomSlidingActivity {


    /**
     * Taken from the "PageOrigin" int extra; Bundle.getInt returns 0 when the extra is absent,
     * which selects the default title and skips the initial reload.
     */
    int _PageOriginId = 0;
    /**
     * Screen the Go button should continue to, read from the "returnActivity" extra; 0 when
     * absent, which sends the Go button to HomeActivity.
     */
    int _returnActivity = 0;
    /**
     * Request code of the last child screen that returned RESULT_OK. DoReloadCV reads it after its
     * background work finishes, so it is kept in a field rather than passed in. It stays 0 until a
     * first result arrives, which is how the reload started from onCreate lands in the default
     * branch.
     */
    int _requestCode = 0;

    @Override
    public void onDestroy() {
        // Only forwards to the base class; this screen holds nothing of its own that needs
        // releasing.
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unknown results leave the screen as it is; only RESULT_OK triggers a
        // refetch, since only then may the résumé on the server have changed.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Must be stored before the task starts, because DoReloadCV picks the section to
                // redraw from this field.
                _requestCode = requestCode;
                new DoReloadCV().execute();
                break;
            case Activity.RESULT_CANCELED:
            default:
                // Do nothing
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate runs, so any use of them during the base
        // class setup already sees this screen's layout, context and page name.
        Constants.AppCurrentActivity = Enumerators.ActivityType.ACTIVITY_CV_MENU;
        _layoutId = R.layout.cv_menu;
        _context = this;
        _PageName = "CV menu";

        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries no extras, in which case both origin
        // fields keep their default of 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _PageOriginId = extras.getInt("PageOrigin");
            _returnActivity = extras.getInt("returnActivity");
        }
        //==============================================
        //cv_menu_title
        //==============================================
        TextView search_title = findViewById(R.id.cv_menu_title);
        // Arriving from account step 2 shows the step 3 title and refetches the résumé at once.
        // The reload's onPostExecute is posted to the main thread, so it cannot run before this
        // onCreate finishes wiring the views it updates; with _requestCode still 0 it takes the
        // default branch and refreshes the languages and personal rows.
        switch (_PageOriginId) {
            case Enumerators.ActivityType.ACTIVITY_ACCOUNT_STEP2:
                search_title.setText(getString(R.string.Step3Title));
                new DoReloadCV().execute();
                break;
            default:
                search_title.setText(getString(R.string.cvMenuTitle));
                break;
        }

        //==============================================
        //PERSONAL INFO
        //==============================================
        Button cv_menu_btn_personal =  findViewById(R.id.cv_menu_btn_personal);
        cv_menu_btn_personal.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Personal data is edited in Step2Activity rather than through DoSearch. Request
                // code 19 is the value DoReloadCV matches to redraw the personal row, so changing
                // one requires changing the other.
                Intent intent = new Intent(_context, Step2Activity.class);

                intent.putExtra("PageOrigin", Enumerators.ActivityType.ACTIVITY_CV_MENU);
                startActivityForResult(intent, 19);

            }
        });

        //cv_menu_img_personal
        ImageView cv_menu_img_personal =  findViewById(R.id.cv_menu_img_personal);
        // Without a logged-in user the icon keeps whatever the layout defines. Otherwise an
        // Initialized CV status means personal data is still incomplete, so it shows the alert
        // icon.
        if (Constants.AppUser() != null)
            cv_menu_img_personal.setImageResource(Constants.AppUser().getCVStatus() == Enumerators.CVStatus.Initialized ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
        SetPersonalData();

        //==============================================
        //STUDIES
        //==============================================
        Button cv_menu_btn_study =  findViewById(R.id.cv_menu_btn_study);
        cv_menu_btn_study.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Same pattern for every list-backed section: reset the shared filter, then set
                // step id and CV type to one number. DoSearch later uses that CV type as the
                // request code, so 4 here must match case 4 in DoReloadCV.
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(4);
                CVFilter.getInstance().CVType(4);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_study
        ImageView cv_menu_img_study =  findViewById(R.id.cv_menu_img_study);
        // HasSt returns a string, and "0" means no studies, which shows the alert icon. Any other
        // value, including an empty string, shows the ok icon.
        cv_menu_img_study.setImageResource(CV.getInstance().HasSt().equals("0") ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
        SetStudies();

        //==============================================
        //EXPERIENCES
        //==============================================
        Button cv_menu_btn_ExpLab =  findViewById(R.id.cv_menu_btn_ExpLab);
        cv_menu_btn_ExpLab.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(6);
                CVFilter.getInstance().CVType(6);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_ExpLab
        ImageView cv_menu_img_ExpLab =  findViewById(R.id.cv_menu_img_ExpLab);
        // Same string flag test as studies: "0" from HasExp means no experience entered yet.
        cv_menu_img_ExpLab.setImageResource(CV.getInstance().HasExp().equals("0") ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
        SetExperiences();

        //==============================================
        //LANGUAGES
        //==============================================
        Button cv_menu_btn_Lang =  findViewById(R.id.cv_menu_btn_Lang);
        cv_menu_btn_Lang.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(8);
                CVFilter.getInstance().CVType(8);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_Lang
        ImageView cv_menu_img_Lang =  findViewById(R.id.cv_menu_img_Lang);
        // Languages use a boolean check instead of a "0" string. This flag is one of the three the
        // Go button requires.
        cv_menu_img_Lang.setImageResource(CV.getInstance().HasLanguages() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetLanguages();

        //==============================================
        //COMPUTER SKILLS
        //==============================================
        Button cv_menu_btn_Computer =  findViewById(R.id.cv_menu_btn_Computer);
        cv_menu_btn_Computer.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(10);
                CVFilter.getInstance().CVType(10);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_Computer
        ImageView cv_menu_img_Computer =  findViewById(R.id.cv_menu_img_Computer);
        // Ok icon when the CV reports at least one computer skill, alert otherwise.
        cv_menu_img_Computer.setImageResource(CV.getInstance().HasComputerSkills() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetComputerSkills();

        //==============================================
        //CV_OTHERS
        //==============================================
        Button cv_menu_btn_Other =  findViewById(R.id.cv_menu_btn_Other);
        cv_menu_btn_Other.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(12);
                CVFilter.getInstance().CVType(12);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_Other status switch
        ImageView cv_menu_img_Other =  findViewById(R.id.cv_menu_img_Other);
        // A stored "CV_OTHERS_SAVED" preference forces the ok icon and suppresses the placeholder
        // text, even when the CV itself reports no "others" data. Only its presence is tested,
        // never its value.
        SerializableObject prefHasOthersSaved = Utils.getPreferences(_context, "CV_OTHERS_SAVED");
        if (prefHasOthersSaved == null) {
            cv_menu_img_Other.setImageResource(CV.getInstance().HasOthers() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        } else {
            cv_menu_img_Other.setImageResource(R.drawable.display_ok_25);
        }

        // Tells SetOthers whether to leave the text empty instead of showing the no-info
        // placeholder when the CV has no "others" data.
        SetOthers(prefHasOthersSaved != null);

        //==============================================
        //DRIVING LICENSE
        //==============================================
        Button cv_menu_btn_DrivingLicense =  findViewById(R.id.cv_menu_btn_DrivingLicense);
        // Driving licence uses section number 21, which DoReloadCV handles together with 22.
        cv_menu_btn_DrivingLicense.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(21);
                CVFilter.getInstance().CVType(21);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_DrivingLicense
        ImageView cv_menu_img_DrivingLicense =  findViewById(R.id.cv_menu_img_DrivingLicense);
        cv_menu_img_DrivingLicense.setImageResource(CV.getInstance().HasDriverLicence() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetDrivingLicenses();

        //==============================================
        //VEHICLES
        //==============================================
        Button cv_menu_btn_Vehicle =  findViewById(R.id.cv_menu_btn_Vehicle);
        // Vehicles use section number 23, which DoReloadCV handles together with 24.
        cv_menu_btn_Vehicle.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(23);
                CVFilter.getInstance().CVType(23);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_Vehicle
        ImageView cv_menu_img_Vehicle =  findViewById(R.id.cv_menu_img_Vehicle);
        cv_menu_img_Vehicle.setImageResource(CV.getInstance().HasVehicles() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetVehicles();

        //==============================================
        //DESIRED JOB
        //==============================================
        Button cv_menu_btn_ObjJob =  findViewById(R.id.cv_menu_btn_ObjJob);
        // Desired job uses 14; DoSearch sends both 12 and 14 to CVFormActivity instead of the list
        // screen.
        cv_menu_btn_ObjJob.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CVFilter.getInstance(true);
                CVFilter.getInstance().set_StepId(14);
                CVFilter.getInstance().CVType(14);
                new DoSearch().execute();
            }
        });

        //cv_menu_img_ObjJob
        ImageView cv_menu_img_ObjJob =  findViewById(R.id.cv_menu_img_ObjJob);
        cv_menu_img_ObjJob.setImageResource(CV.getInstance().HasFuturoEmpleo() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetObjJob();

        //==============================================
        //CV DATE
        //==============================================
        Button cv_menu_btn_Date = (Button) findViewById(R.id.cv_menu_btn_Date);
        // The date button opens no screen and never triggers a section reload; SetCVDate reports
        // the outcome with a toast or a dialog.
        cv_menu_btn_Date.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                new SetCVDate().execute();
            }
        });

        //==============================================
        //CV PHOTO
        //==============================================
        Button cv_menu_btn_Photo=  findViewById(R.id.cv_menu_btn_Photo);
        cv_menu_btn_Photo.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The photo section skips DoSearch and its list fetch and opens the form directly.
                // It sets only the CV type, not the step id, and 16 becomes the request code
                // DoReloadCV uses to redraw the photo row.
                CVFilter.getInstance(true);
                CVFilter.getInstance().CVType(16);
                Intent intent = new Intent(_context, CVFormActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PantallaOrigen", _PageName);
                startActivityForResult(intent, CVFilter.getInstance().CVType());
            }
        });

        //cv_menu_img_Photo
        ImageView cv_menu_img_Photo =  findViewById(R.id.cv_menu_img_Photo);
        cv_menu_img_Photo.setImageResource(CV.getInstance().HasPic() ? R.drawable.display_ok_25: R.drawable.display_alert_25);
        SetPhoto();

        //==============================================
        //Go button
        //==============================================
        Button cv_menu_btnGo=  findViewById(R.id.cv_menu_btnGo);
        // The button label is an HTML string resource, so it goes through Html.fromHtml to render
        // its markup instead of showing raw tags.
        cv_menu_btnGo.setText(Html.fromHtml(getString(R.string.cvMenubtnGo)));
        cv_menu_btnGo.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Studies, experience and languages are the required sections. If any is missing,
                // a dialog explains the CV is incomplete and the screen stays open.
                if (CV.getInstance().HasExp().equals("0") || CV.getInstance().HasSt().equals("0") || CV.getInstance().HasLanguages() == false)
                {
                    _dialog.SetMessage(getString(R.string.cvMenuIncomplete));
                    _dialog.show();
                }
                else if (_returnActivity == Enumerators.ActivityType.ACTIVITY_DETAIL || _returnActivity == Enumerators.ActivityType.ACTIVITY_INSCRIPTION) {
                    // When the user came from a vacancy detail or inscription flow, the vacancy id
                    // and list positions saved in SearchFilterNewUser are copied back into the
                    // main SearchFilter. LoadVacancy then fetches that vacancy and reopens its
                    // detail screen.
                    SearchFilter.getInstance().setId(SearchFilterNewUser.getInstance().getId());
                    SearchFilter.getInstance().setPosition(SearchFilterNewUser.getInstance().getPosition());
                    SearchFilter.getInstance().setPositionFavorites(SearchFilterNewUser.getInstance().getPositionFavorites());
                    new LoadVacancy().execute();
                }
                else {
                    Intent lIntent;

                    lIntent = new Intent(_context, HomeActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP returns to an existing HomeActivity
                    // instance, removing the activities above it rather than stacking a new home
                    // screen.
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _context.startActivity(lIntent);
                }
            }
        });


        // Page-view tracking runs off the main thread once per onCreate, and its result is
        // ignored.
        DoTracking dt = new DoTracking();
        dt.execute();
    }

    /**
     * Shows the "photo present" text when HasPic is true, otherwise a prompt to add one.
     */
    private void SetPhoto() {
        TextView cv_menu_btn_Photo_info = (TextView) findViewById(R.id.cv_menu_btn_Photo_info);
        cv_menu_btn_Photo_info.setText(CV.getInstance().HasPic() ? getString(R.string.cvMenuBtnPhotoInfoOk) : getString(R.string.cvMenuBtnPhotoInfo));
    }

    private void SetPersonalData() {
        // With an empty name the text view keeps its layout default. Otherwise it shows name and
        // surname joined by one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
        if (CV.getInstance().Name().length() > 0)
        {
            TextView cv_menu_btn_personal_info = (TextView) findViewById(R.id.cv_menu_btn_personal_info);
            cv_menu_btn_personal_info.setText(String.format("%s %s", CV.getInstance().Name(), CV.getInstance().Surname()));
        }
    }

    /**
     * Shows at most one study name, followed by ", ..." when a later study also has a non-empty
     * name. Example: names "", "Maths", "", "Physics" produce "Maths, ...", and a lone "Maths"
     * produces "Maths". If every name is empty, the text ends up empty rather than showing the
     * placeholder.
     */
    private void SetStudies() {
        StringBuilder strStudies = new StringBuilder();
        if (CV.getInstance().HasStudies()) {
            for (Study s : CV.getInstance().Studies()) {
                // The builder stays empty until the first non-empty name, so an empty length means
                // no name has been shown yet.
                if (strStudies.length() == 0) {
                    if (!s.name.equalsIgnoreCase("")) strStudies.append(s.name);
                } else {
                    // Stops at the second non-empty name, since the summary never lists more than
                    // one.
                    if (!s.name.equalsIgnoreCase("")) {
                        strStudies.append(", ...");
                        break;
                    }
                }
            }
        } else
            strStudies.append(getResources().getString(R.string.cvMenuBtnStudyInfo));

        TextView cv_menu_btn_study_info =  findViewById(R.id.cv_menu_btn_study_info);
        cv_menu_btn_study_info.setText(strStudies.toString());

    }

    /**
     * Same one-item summary as SetStudies, built from job titles, with its own placeholder when
     * HasExperiences is false.
     */
    private void SetExperiences() {
        StringBuilder strStudies = new StringBuilder();
        if (CV.getInstance().HasExperiences()) {
            for (Experience s : CV.getInstance().Experiences()) {
                if (strStudies.length() == 0) {
                    if (!s.jobtitle.equalsIgnoreCase("")) strStudies.append(s.jobtitle);
                } else {
                    if (!s.jobtitle.equalsIgnoreCase("")) {
                        strStudies.append(", ...");
                        break;
                    }
                }
            }
        } else
            strStudies.append(getResources().getString(R.string.cvMenuBtnExpLabInfo));

        TextView cv_menu_btn_ExpLab_info =  findViewById(R.id.cv_menu_btn_ExpLab_info);
        cv_menu_btn_ExpLab_info.setText(strStudies.toString());

    }

    /**
     * Lists up to three non-empty language names separated by ", ". A fourth non-empty name adds
     * ", ..." and stops. Example: A, B, C, D give "A, B, C, ..."; exactly A, B, C give "A, B, C"
     * with no ellipsis.
     */
    private void SetLanguages() {
        StringBuilder str = new StringBuilder();
        // Counts names already appended; compared with 3 before adding another.
        int max = 0;
        if (CV.getInstance().HasLanguages()) {
            for (Language s : CV.getInstance().Languages()) {
                if (str.length() == 0) {
                    if (!s.lang.equalsIgnoreCase("")){
                        str.append(s.lang);
                        max++;
                    };
                } else {
                    if (!s.lang.equalsIgnoreCase("")) {
                        // The ellipsis is added only when a further non-empty name exists, so
                        // exactly three languages never show it.
                        if (max == 3) {
                            str.append(", ...");
                            break;
                        }
                        else {
                            str.append(String.format(", %s", s.lang));
                            max++;
                        }
                    }
                }
            }
        } else
            str.append(getResources().getString(R.string.cvMenuBtnLangInfo));

        TextView cv_menu_btn_Lang_info =  findViewById(R.id.cv_menu_btn_Lang_info);
        cv_menu_btn_Lang_info.setText(str.toString());
    }

    /**
     * Same scheme as SetLanguages, but with a limit of two skill values: A, B, C give "A, B, ..."
     * and A, B give "A, B".
     */
    private void SetComputerSkills() {
        StringBuilder str = new StringBuilder();
        int max = 0;
        if (CV.getInstance().HasComputerSkills()) {
            for (ComputerSkill s : CV.getInstance().ComputerSkills()) {
                if (str.length() == 0) {
                    if (!s.values.equalsIgnoreCase("")){
                        str.append(s.values);
                        max++;
                    };
                } else {
                    if (!s.values.equalsIgnoreCase("")) {
                        if (max == 2) {
                            str.append(", ...");
                            break;
                        }
                        else {
                            str.append(String.format(", %s", s.values));
                            max++;
                        }
                    }
                }
            }
        } else
            str.append(getResources().getString(R.string.cvMenuBtnComputerInfo));

        TextView cv_menu_btn_Computer_info =  findViewById(R.id.cv_menu_btn_Computer_info);
        cv_menu_btn_Computer_info.setText(str.toString());
    }

    /**
     * Joins up to three "label: value" parts with ", ". Travel and residence willingness are
     * skipped when empty or equal to "no" in any case; the disability field is skipped only when
     * empty. Example: travel "Yes", residence "No", disability "33%" give "<travel label>: Yes,
     * <disability label>: 33%".
     */
    private void SetOthers(boolean HasOthersSaved) {
        StringBuilder str = new StringBuilder();
        if (CV.getInstance().HasOthers()) {
            // Travel is tested first and never needs a leading separator. The later parts check
            // the builder length to decide whether to prefix ", ".
            if (!CV.getInstance().TravelWillingness().equalsIgnoreCase("") &&
                    !CV.getInstance().TravelWillingness().equalsIgnoreCase("no"))
                str.append(String.format("%s: %s", getString(R.string.cvOthersTravelWillingness), CV.getInstance().TravelWillingness()));
            if (!CV.getInstance().ChangeResidenceWillingness().equalsIgnoreCase("") &&
                !CV.getInstance().ChangeResidenceWillingness().equalsIgnoreCase("no")) {
                if (str.length() == 0)
                    str.append(String.format("%s: %s", getString(R.string.cvOthersChangeResidenceWillingness), CV.getInstance().ChangeResidenceWillingness()));
                else
                    str.append(String.format(", %s: %s", getString(R.string.cvOthersChangeResidenceWillingness), CV.getInstance().ChangeResidenceWillingness()));
            }
            // Unlike the two willingness fields, a value of "no" here is still shown.
            if (!CV.getInstance().Minusvalia().equalsIgnoreCase("")) {
                if (str.length() == 0)
                    str.append(String.format("%s: %s", getString(R.string.cvMinusvalia), CV.getInstance().Minusvalia()));
                else
                    str.append(String.format(", %s: %s", getString(R.string.cvMinusvalia), CV.getInstance().Minusvalia()));
            }
        } else {
            // When the CV has no "others" data but the preference says it was saved, the text is
            // set to an empty string instead of the placeholder.
            if (!HasOthersSaved)
                str.append(getResources().getString(R.string.cvMenuBtnNoInfo));
        }

        TextView cv_menu_btn_Other_info =  findViewById(R.id.cv_menu_btn_Other_info);
        cv_menu_btn_Other_info.setText(str.toString());
    }

    /**
     * Shows the licence string exactly as the CV holds it, or a placeholder when it is empty. This
     * text depends only on that string, while the section icon uses HasDriverLicence, so the two
     * can disagree.
     */
    private void SetDrivingLicenses() {
        StringBuilder str = new StringBuilder();
        if (!CV.getInstance().DrivingLicense().equalsIgnoreCase("")) {
            str.append(CV.getInstance().DrivingLicense());
        }
        else
            str.append(getResources().getString(R.string.cvMenuBtnOthersDrivingLicenseInfo));

        TextView cv_menu_btn_DrivingLicense_info =  findViewById(R.id.cv_menu_btn_DrivingLicense_info);
        cv_menu_btn_DrivingLicense_info.setText(str.toString());
    }

    /**
     * Same as the licence row: the raw Vehicle string or a placeholder when empty. The icon uses
     * HasVehicles separately.
     */
    private void SetVehicles() {
        StringBuilder str = new StringBuilder();
        if (!CV.getInstance().Vehicle().equalsIgnoreCase("")) {
            str.append(CV.getInstance().Vehicle());
        }
        else
            str.append(getResources().getString(R.string.cvMenuBtnOthersVehicleInfo));

        TextView cv_menu_btn_Vehicle_info =  findViewById(R.id.cv_menu_btn_Vehicle_info);
        cv_menu_btn_Vehicle_info.setText(str.toString());
    }

    /**
     * Lists up to two non-empty desired-job values, then ", ..." when a third exists. Example:
     * "Cook", "Waiter", "Driver" give "Cook, Waiter, ...".
     */
    private void SetObjJob() {
        StringBuilder str = new StringBuilder();
        int max = 0;
        if (CV.getInstance().HasFuturoEmpleo()) {
            for (KeyValue s : CV.getInstance().FuturoEmpleo()) {

                if (str.length() == 0) {
                    if (!s.value.equalsIgnoreCase(""))
                    {
                        str.append(s.value);
                        max++;
                    }
                } else {
                    if (!s.value.equalsIgnoreCase("")) {
                        // The counter only grows for appended values, so empty values between them
                        // never count toward the limit of two.
                        if (max == 2) {
                            str.append(", ...");
                            break;
                        } else {
                            str.append(String.format(", %s", s.value));
                            max++;
                        }
                    }
                }
            }
        } else {
            str.append(getResources().getString(R.string.cvMenuBtnNoInfo));
        }

        TextView cv_menu_btn_ObjJob_info =  findViewById(R.id.cv_menu_btn_ObjJob_info);
        cv_menu_btn_ObjJob_info.setText(str.toString());
    }


    /**
     * Closes the screen without calling setResult, so a caller waiting on a result receives
     * RESULT_CANCELED.
     */
    public void Back() {
        finish();
    }

    /**
     * Asks the service to update the résumé date while a spinner is shown. The outcome messages
     * are read from the CV singleton after the call.
     */
    private class SetCVDate extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            _spinner.SetMessage(getString(R.string.msgCVUpdating));
            _spinner.Show();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // Runs on a worker thread; the returned flag alone decides between the toast and the
            // dialog.
            return Services.getInstance().setCVDate(_context);
        }

        @SuppressLint("DefaultLocale")
        protected void onPostExecute(Boolean result) {
            // Skips all UI work when the activity is already finishing, since the spinner and
            // dialog belong to it.
            if (!isFinishing()) {
                _spinner.Hide();

                if (result) {
                    Utils.ToastShow(_context, CV.getInstance().MessageTitle());
                    // The date is copied into the CV only when the message type is "4"
                    // (String.format of 4 with no locale, hence the lint suppression) and the
                    // message is not empty. Any other type just shows the toast.
                    if (CV.getInstance().MessageType().equalsIgnoreCase(String.format("%d", 4)) && !CV.getInstance().Message().equalsIgnoreCase("")) {
                        CV.getInstance().CVdate(CV.getInstance().Message());
                    }
                } else {
                    _dialog.SetMessage(CV.getInstance().MessageTitle());
                    _dialog.show();
                }
            }
        }
    }

    /**
     * Fetches the list for the section chosen by the button, then opens the matching screen with
     * the CV type as request code. That request code is the link back to DoReloadCV.
     */
    private class DoSearch extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            _spinner.SetMessage(getString(R.string.msgLoading));
            _spinner.Show();
            // If the CV dictionaries are not loaded yet, a separate task starts loading them. This
            // task does not wait for it and goes on to fetch the list right away.
            if (!Constants.AppCVDictionariesLoaded)
                new LoadCVDictionaries().execute();
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            boolean result = Services.getCVList(_context);
            return result;
        }

        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                _spinner.Hide();
                if (result) {


                    Intent intent ;
                    // Sections 12 (others) and 14 (desired job) are edited in a single form, while
                    // every other section goes through the list screen.
                    switch (CVFilter.getInstance().CVType()) {
                        case 12:
                        case 14:
                            intent = new Intent(_context, CVFormActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, CVFilter.getInstance().CVType());
                            break;
                        default:
                            intent = new Intent(_context, CVListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, CVFilter.getInstance().CVType());
                            break;
                    }

                } else {
                    // On failure the message comes from CVList, not CV, because the failed call
                    // was the list fetch.
                    _dialog.SetMessage(CVList.getInstance().MessageTitle());
                    _dialog.show();
                }
            }
        }
    }

    /**
     * Refetches the whole résumé, then redraws only the section whose request code came back. Each
     * case also accepts the next higher number, e.g. 4 or 5 both refresh studies.
     */
    private class DoReloadCV extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // No spinner is shown for this task, so the refresh happens quietly behind the visible
            // screen.
            return Services.getCV(_context);
        }

        protected void onPostExecute(Boolean result) {
            // A failed fetch leaves the screen unchanged and shows no message.
            if (!isFinishing()) {
                if (result) {
                    switch (_requestCode) {
                        case 4:
                        case 5:
                            ImageView cv_menu_img_study = findViewById(R.id.cv_menu_img_study);
                            cv_menu_img_study.setImageResource(CV.getInstance().HasSt().equals("0") ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
                            SetStudies();
                            break;
                        case 6:
                        case 7:
                            ImageView cv_menu_img_ExpLab = findViewById(R.id.cv_menu_img_ExpLab);
                            cv_menu_img_ExpLab.setImageResource(CV.getInstance().HasExp().equals("0") ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
                            SetExperiences();
                            break;
                        case 8:
                        case 9:
                            ImageView cv_menu_img_Lang = findViewById(R.id.cv_menu_img_Lang);
                            cv_menu_img_Lang.setImageResource(CV.getInstance().HasLanguages() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetLanguages();
                            break;
                        case 10:
                        case 11:
                            ImageView cv_menu_img_Computer = findViewById(R.id.cv_menu_img_Computer);
                            cv_menu_img_Computer.setImageResource(CV.getInstance().HasComputerSkills() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetComputerSkills();
                            break;
                        case 21:
                        case 22:
                            ImageView cv_menu_img_DrivingLicense = findViewById(R.id.cv_menu_img_DrivingLicense);
                            cv_menu_img_DrivingLicense.setImageResource(CV.getInstance().HasDriverLicence() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetDrivingLicenses();
                            break;
                        case 23:
                        case 24:
                            ImageView cv_menu_img_Vehicle = findViewById(R.id.cv_menu_img_Vehicle);
                            cv_menu_img_Vehicle.setImageResource(CV.getInstance().HasVehicles() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetVehicles();
                            break;
                        case 12:
                        case 13:
                            ImageView cv_menu_img_Other = findViewById(R.id.cv_menu_img_Other);
                            SerializableObject prefHasOthersSaved = Utils.getPreferences(_context, "CV_OTHERS_SAVED");
                            if (prefHasOthersSaved == null)
                                cv_menu_img_Other.setImageResource(CV.getInstance().HasOthers() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            else
                                cv_menu_img_Other.setImageResource(R.drawable.display_ok_25);
                            SetOthers(prefHasOthersSaved != null);
                            break;
                        case 14:
                        case 15:
                            ImageView cv_menu_img_ObjJob = findViewById(R.id.cv_menu_img_ObjJob);
                            cv_menu_img_ObjJob.setImageResource(CV.getInstance().HasFuturoEmpleo() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetObjJob();
                            break;
                        case 16:
                        case 17:
                            ImageView cv_menu_img_Photo = findViewById(R.id.cv_menu_img_Photo);
                            cv_menu_img_Photo.setImageResource(CV.getInstance().HasPic() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            SetPhoto();
                            break;
                        // 19 is the code used by the personal data button. The icon follows the
                        // same CV status test as in onCreate.
                        case 19:
                            ImageView cv_menu_img_personal = findViewById(R.id.cv_menu_img_personal);
                            if (Constants.AppUser() != null)
                                cv_menu_img_personal.setImageResource(Constants.AppUser().getCVStatus() == Enumerators.CVStatus.Initialized ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
                            SetPersonalData();
                            break;
                        // Reached with _requestCode 0 from the reload in onCreate, or with any
                        // code not listed above. The personal icon here depends on whether the
                        // user's name is empty, not on the CV status used elsewhere.
                        default:
                            ImageView cv_menu_img_Lang2 = findViewById(R.id.cv_menu_img_Lang);
                            cv_menu_img_Lang2.setImageResource(CV.getInstance().HasLanguages() ? R.drawable.display_ok_25 : R.drawable.display_alert_25);
                            if (Constants.AppUser() != null)
                            {
                                ImageView cv_menu_img_personal2 = findViewById(R.id.cv_menu_img_personal);
                                cv_menu_img_personal2.setImageResource(Constants.AppUser().getName().equalsIgnoreCase("") ? R.drawable.display_alert_25 : R.drawable.display_ok_25);
                            }
                            SetPersonalData();
                            SetLanguages();
                            break;
                    }
                    // The footer bar is made visible once languages exist after a successful
                    // reload. Nothing in this screen hides it again, and it is not touched after a
                    // failed fetch.
                    if (CV.getInstance().HasLanguages()) {
                        RelativeLayout relativelayout_p = (RelativeLayout) findViewById(R.id.cv_menu_bar_footer);
                        relativelayout_p.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Fetches the vacancy selected in SearchFilter and, on success, opens DetailActivity for it. A
     * failure shows the filter's message in a dialog.
     */
    private class LoadVacancy extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Shows progress through showProgressDialog, while onPostExecute hides _spinner.
            showProgressDialog(getString(R.string.msgLoading));
        }

        protected Boolean doInBackground(Void... args) {

            // The detail screen is started from inside doInBackground, right after a successful
            // fetch and only while the activity is not finishing. It carries the page origin
            // string from Constants.AppDetailPageOriginData and PageAction 1.
            boolean result = Services.getVacancy(_context);
            if (!isFinishing()) {
                if (result) {
                    Intent intent = new Intent(_context, DetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle b = new Bundle();
                    b.putString("PageOrigin", Constants.AppDetailPageOriginData);
                    b.putInt("PageAction", 1);
                    intent.putExtras(b);
                    startActivity(intent);

                }
            }
            return result;

        }

        protected void onPostExecute(Boolean result) {
            if (!isFinishing()) {
                if (result) {
                    _spinner.Hide();

                } else {
                    _spinner.Hide();
                    // When the service left no message, a generic HTTP error string is shown
                    // instead of an empty dialog.
                    String message = SearchFilter.getInstance().getMessage();
                    if (message.equalsIgnoreCase(""))
                        message = getString(R.string.msgHTTPgetError);
                    _dialog.SetMessage(message);
                    _dialog.show();
                }
            }
        }
    }

    /**
     * Sends the CV menu page-view hit to both tracking services on a worker thread; both calls
     * pass false as their last argument.
     */
    private class DoTracking extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... args) {
            Tracking.getInstance().XitiAPIHit(_context, Enumerators.TrackingPageType.CV_menu, false);
            Tracking.getInstance().GoogleAnalyticsHit(_context, Enumerators.TrackingPageType.CV_menu, false);
            // Always reports success; onPostExecute ignores the result, so tracking problems never
            // reach the user.
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // do nothing
        }
    }


}
