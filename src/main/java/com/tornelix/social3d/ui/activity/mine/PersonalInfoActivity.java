/*
 * Profile screen that shows the stored user's name, sex, birthday, region, signature and phone,
 * and lets each of them be changed. onClick routes the six rows: sex and birthday are edited in
 * dialogs and saved through SelfInfoPresenter.updataInfo, and region goes through an
 * OptionsPickerView and updateCity. Name, signature and phone open other activities. The presenter
 * answers through ISelfInfoView: success re-reads the user, open supplies the picker's province
 * and city lists, and setCityAdress writes the chosen region. Returning sub-screens trigger
 * initInfo through onActivityResult, and leaving by back or home returns RESULT_OK.
 */
package com.tornelix.social3d.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.mine.SelfInfoPresenter;
import com.tornelix.social3d.presenter.view.ISelfInfoView;
import com.tornelix.social3d.ui.activity.BaseActivity;
import com.tornelix.social3d.ui.custom.DateTimeDialog;
import com.tornelix.social3d.ui.custom.SetSexyDialog;
import com.tornelix.social3d.ui.custom.ShareDialog;
import com.tornelix.social3d.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 个人信息、包括昵称,性别,生日,地址,个人简介,手机号码
 */

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, ISelfInfoView {
    /**
     * Request codes whose RESULT_OK makes onActivityResult re-read the stored user.
     */
    private static final int CODE_SET_NAME = 990;
    private static final int CODE_SET_SIGNATURE = 898;
    private static final int CODE_CERT_PSW = 897;

    private static final int ACTIVITY_INFO = 110;
    //请求状态码
    private static final int REQUEST_CAMERA_PERMISSION_SETTING = 891;
    private static final int REQUEST_STORE_PERMISSION_SETTING = 892;
    private static final int CODE_FOR_CAMERA_PERMISSION = 893;
    private static final int CODE_FOR_WRITE_PERMISSION = 894;

    private static final int OPEN_STORE = 993;
    private static final int OPEN_CAMERA = 994;
    @BindView(R.id.self_name) TextView name;
    @BindView(R.id.self_sexy) TextView sexy;
    @BindView(R.id.self_birthday) TextView birthday;
    @BindView(R.id.self_distinct) TextView distinct;
    @BindView(R.id.self_intro) TextView intro;
    @BindView(R.id.self_phone) TextView phone;
    @BindView(R.id.setting2) RelativeLayout setting2;
    @BindView(R.id.setting3) RelativeLayout setting3;
    @BindView(R.id.setting4) RelativeLayout setting4;
    @BindView(R.id.setting5) RelativeLayout setting5;
    @BindView(R.id.setting6) RelativeLayout setting6;
    @BindView(R.id.setting7) RelativeLayout setting7;

    private SelfInfoPresenter presenter;
    private String mfilePath;
    private String username_string;
    private String sexy_string;
    private String birthday_string;
    private String province_string;
    private String phone_string;

    /**
     * Start as empty lists so showDialog can build a picker before open has supplied data. op1 and
     * op2 are the picker's selected indices and persist between openings.
     */
    private List<String> provinceString = new ArrayList<String>();
    private List<List<String>> cityString = new ArrayList<>();
    private int op1 = 0;
    private int op2 = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SelfInfoPresenter(this, this);
        // Starts loading region data in onCreate so the lists, delivered through open, are ready
        // before the region row is tapped.
        presenter.getCity(1, 0);
        setTitle("个人资料");
        initInfo();
        initView();
    }

    /**
     * Re-renders the fields from UserKeeper.readUser. A null value leaves its TextView showing the
     * previous text, so clearing a value on the stored user does not blank the screen.
     */
    private void initInfo() {
        User user = UserKeeper.readUser();
        String name = user.getUsername();
        if (name != null) {
            this.name.setText(name);
        }
        String sexy = user.getSex();
        if (sexy != null && !sexy.equals("")) {
            // Sex "1" shows 男, and any other non-empty value shows 女. The sex dialog saves "0" or
            // "1".
            if (sexy.equals("1")) {
                this.sexy.setText("男");
            } else {
                this.sexy.setText("女");
            }
        }
        String birthday = user.getBrithday();
        if (birthday != null && birthday.length() > 0) {
            // Shows only the part before the first space, so a stored value with a time after a
            // space loses that part.
            String[] temp = birthday.split(" ");
            this.birthday.setText(temp[0]);
        }
        String city = user.getCity();
        String province = user.getProvince();
        // Province and city are joined with no separator. When only one is present, that one alone
        // is shown.
        if(city!=null && province!=null){
            this.distinct.setText(province+city);
        }else if(city!=null){
            this.distinct.setText(city);
        }else if(province!=null){
            this.distinct.setText(province);
        }
        String intro = user.getSignature();
        if (intro != null) {
            String show;
            int size = intro.length();
            // A signature longer than 15 characters is cut to its first 15 plus "...", so 20
            // characters display as 15 followed by "...". Exactly 15 characters show unchanged.
            if (size > 15) {
                show = intro.substring(0, 15);
                show += "...";
            } else {
                show = intro;
            }
            this.intro.setText(show);
        }
        String phone = user.getPhone();
        if (phone != null) {
            this.phone.setText(phone);
        }
    }

    private void initView() {
        setting2.setOnClickListener(this);
        setting3.setOnClickListener(this);
        setting4.setOnClickListener(this);
        setting5.setOnClickListener(this);
        setting6.setOnClickListener(this);
        setting7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting2:
                PersonalSetNameActivity.startThisActivity(this);
                break;
            case R.id.setting3:
                new SetSexyDialog(this, R.style.dialog, new ShareDialog.OnItemClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int position) {
                        dialog.dismiss();
                        // Position 0 saves sex "0" and position 1 saves "1". Other positions only
                        // dismiss the dialog. Only the third of updataInfo's eight arguments is
                        // set here, and the rest are null.
                        switch (position) {
                            case 0:
                                presenter.updataInfo(null, null, "0", null, null, null, null, null);
                                break;
                            case 1:
                                //男
                                presenter.updataInfo(null, null, "1", null, null, null, null, null);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.setting4:
                new DateTimeDialog(this, R.style.dialog, new DateTimeDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, String time) {
                        dialog.dismiss();
                        // The dialog's time string goes in the fourth argument. The displayed
                        // birthday updates through success calling initInfo.
                        presenter.updataInfo(null, null, null, time, null, null, null, null);
                    }
                }).show();
                break;
            case R.id.setting5:
                //地区选择
                showDialog();
                break;
            case R.id.setting6:
                //个人简介
                SignatureActivity.startThisActivity(this);
                break;
            case R.id.setting7:
                //修改手机号码
                ResetPhoneCertPswActivity.startThisActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // All three codes lead to the same refresh from the stored user.
            if (requestCode == CODE_SET_NAME) {
                initInfo();
            } else if (requestCode == CODE_SET_SIGNATURE) {
                initInfo();
            } else if (requestCode == CODE_CERT_PSW) {
                initInfo();
            }
        }
    }

    @Override
    public void success() {
        // Re-reads the stored user so the screen shows the saved values.
        initInfo();
        Utils.toast("已保存");
    }

    @Override
    public void open(List<String> provinceString, List<List<String>> cityString, int selectedProvince, int selectedCity) {
        // Replaces the picker data and its initial selection; showDialog reads these fields on its
        // next call.
        this.provinceString = provinceString;
        this.cityString = cityString;
        op1 = selectedProvince;
        op2 = selectedCity;
    }

    @Override
    public void setCityAdress(String province_name, String city_name) {
        // Updates only the text, using the same unseparated join as initInfo.
        this.distinct.setText(province_name+city_name);
    }

    private void showDialog() {
        // The listener writes the chosen indices back into op1 and op2 before calling updateCity,
        // so the next opening starts at that choice. options3 is ignored because only two levels
        // are set.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                op1 = options1;
                op2 = option2;
                presenter.updateCity(op1, op2);
            }
        }).build();
        pvOptions.setPicker(provinceString, cityString);
        pvOptions.setSelectOptions(op1, op2);
        pvOptions.show();
    }

    @Override
    public void failed(String statusMsg) {
        Utils.toast(statusMsg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled by the switch.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK, just like the home button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
