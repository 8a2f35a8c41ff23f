/*
 * Lets the user create or edit one receiver or sender address and send it to the server.
 * handleIntent reads the existing Address (null means a new one) and the address type. onCreate
 * needs both, because it picks the title, the name label and the prefilled fields from them. The
 * region is held in three Area fields, set by the city dialog, by the auto-recognize reply or,
 * when editing, by fillAddress. submitAddress validates the form, builds a request map and picks
 * one of four AddressMiners calls; on success the observer posts an AddressChangedEvent and closes
 * the page.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.model.address.Address;
import com.landanix.findsource.model.address.Area;
import com.landanix.findsource.model.address.AutoAddress;
import com.landanix.findsource.service.AddressMiners;
import com.landanix.findsource.view.address.CityDialog;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.widget.SwitchView;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenu;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenuItem;
import com.lansadex.textile.common.ui.EditTextWithDelete;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class AddressEditActivity extends TitleBarActivity {
    @BindView(R.id.et_phone)
    EditTextWithDelete etPhone;
    @BindView(R.id.et_name)
    EditTextWithDelete etName;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.switchview)
    SwitchView switchView;
    @BindView(R.id.tv_address_type)
    TextView tvAddressType;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.et_auto)
    EditText etAuto;
    /**
     * Compared only against "RECEIVE_ADDRESS"; any other non-null value, including the sender
     * type, makes the page handle a sender.
     */
    private String addressType;//地址类型
    private CityDialog cityDialog;
    /**
     * When editing, this object is also updated in place before saving, so the success event
     * carries the new values.
     */
    private Address address; //已存在的地址
    /**
     * submitAddress reads only their area ids; city and district must be non-null and all three
     * ids non-blank before anything is sent.
     */
    private Area province, city, district;

    @Override
    protected boolean interceptBackPressed() {
        // Returning true consumes the back press; the page closes only if the user confirms this
        // unsaved-changes dialog with OK, and cancelling leaves the form open.
        IAlertDialog dialog = IAlertDialog.newOkCancel(this);
        dialog.addMessage("您还没有保存地址信息，确定要退出吗");
        dialog.setOkListener(view -> {
            finish();
        });
        dialog.show();
        return true;
    }

    /**
     * Each check stops at the first failure with a toast, so the user sees one message at a time
     * and nothing is sent until every field passes. Example: a valid name with a 10-digit phone
     * stops at the phone check, before the area ids are looked at.
     */
    public void submitAddress() {
        //校验,弹出提示
        ArrayMap<String, String> map = new ArrayMap<>();
        if (city == null || district == null || StringUtil.isBlank(tvCity.getText().toString())) {
            ToastUtil.showTextAsync(this, "城市信息不能为空");
            return;
        }
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString();
        String province_id=province.getAreaId();
        String area_id=district.getAreaId();
        String city_id=city.getAreaId();
        String detailAddress=etAddress.getText().toString();
        if (StringUtil.isBlank(name)) {
            ToastUtil.showTextAsync(this, "收件人不能为空");
            return;
        }
        // The phone must be exactly 11 characters; a 10-character number or an 11-digit number
        // with an extra space both fail.
        if (StringUtil.isBlank(phone) || phone.length() != 11) {
            ToastUtil.showTextAsync(this, "电话号码格式错误");
            return;
        }
        if(StringUtil.isBlank(province_id)){
            ToastUtil.showTextAsync(this, "省汇信息不能为空");
            return;
        }
        if(StringUtil.isBlank(city_id)){
            ToastUtil.showTextAsync(this, "城市信息不能为空");
            return;
        }
        if(StringUtil.isBlank(area_id)){
            ToastUtil.showTextAsync(this, "区域信息不能为空");
            return;
        }
        if(StringUtil.isBlank(detailAddress)){
            ToastUtil.showTextAsync(this, "详细地址不能为空");
            return;
        }
        // The default switch maps to is_default "1" when checked and "0" otherwise.
        int status=0;
        if(switchView.isChecked()){
            status=1;
        }else {
            status=0;
        }
        map.put("is_default", String.valueOf(status));
        map.put("mob_phone", phone);
        map.put("province_id", province_id);
        map.put("city_id", city_id);
        map.put("area_id",area_id);
        // area_info is whatever tvCity shows: the dialog's names joined by spaces, the recognized
        // area text, or the stored area info when editing.
        map.put("area_info", tvCity.getText().toString());
        map.put("address", detailAddress);
        //判断收件人还是寄件人页面
        if (addressType.equals("RECEIVE_ADDRESS")) {
           map.put("reciver_name", name);
            //修改
            if (address != null) {
                map.put("address_id", address.getAddressId());
                // The local Address is updated before the request so the AddressChangedEvent
                // posted on success reflects the edited fields.
                address.update(detailAddress, area_id, map.get("area_info"), city_id, status, phone, province_id);
                address.setReciverName(name);

                DataMiner dm = ZData.getMiner(AddressMiners.class).saveAddress(map, new EditAddressDataMinerObserver());
                dm.showLoading(this, null);
                dm.start();
            } else {
                //新建
                DataMiner dm = ZData.getMiner(AddressMiners.class).addAddress(map, new EditAddressDataMinerObserver());
                dm.showLoading(this, null);
                dm.start();
            }
        } else {
            map.put("sender_name",name);
            if(address!=null) {
                map.put("sender_id", address.getSenderId());
                address.update(detailAddress, area_id, map.get("area_info"), city_id, status, phone,province_id);
                address.setSenderName(name);

                DataMiner dm = ZData.getMiner(AddressMiners.class).saveSender(map, new EditAddressDataMinerObserver());
                dm.showLoading(this, null);
                dm.start();
            }else {
                DataMiner dm = ZData.getMiner(AddressMiners.class).addSender(map,new EditAddressDataMinerObserver());
                dm.showLoading(this, null);
                dm.start();
            }
        }
    }

    /**
     * Expects address and addressType to be filled from the launching intent already; fillAddress
     * runs only after ButterKnife.bind because it writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        ButterKnife.bind(this);

        //修改标题
        if (address != null) {
            setTitle(getString(R.string.activity_title_edit_address));
            //填充原始值
            fillAddress(address);
        } else {
            setTitle(getString(R.string.activity_title_add_address));
        }
        if (addressType.equals("RECEIVE_ADDRESS")) {
            tvAddressType.setText("收件人");
        } else {
            tvAddressType.setText("寄件人");
        }

        // The callback stores all three chosen areas together and shows their names joined by
        // single spaces; loadAreas is called once here, and tapping tvCity only shows the dialog.
        cityDialog=new CityDialog(this);
        cityDialog.setCallback((chosenProvince, chosenCity,chosenDistrict) -> {
            province=chosenProvince;
            city=chosenCity;
            district=chosenDistrict;
            tvCity.setText(chosenProvince.getAreaName()+" "+chosenCity.getAreaName()+" "+chosenDistrict.getAreaName());
        });
        cityDialog.loadAreas();

        tvCity.setOnClickListener(view -> {
            cityDialog.show();
        });

    }

    @OnClick({R.id.tv_save, R.id.switchview, R.id.tv_auto_sure})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_save) {
            submitAddress();
        } else if (id == R.id.switchview){
            // The switch's checked state is flipped by hand on each click.
            switchView.setChecked(!switchView.isChecked());
        } else if (id == R.id.tv_auto_sure) {
            autoRecognize(etAuto.getText().toString());
        }
    }

    /**
     * Pass a null address to open the page in add mode; addressType decides between receiver and
     * sender handling.
     */
    public static Intent createIntent(Context context, Address address, String addressType) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("addressType", addressType);
        return intent;
    }

    /**
     * Sends the free text to autoCompleteAddress without a loading indicator and fills the form
     * from the parsed reply on the main thread.
     */
    private void autoRecognize(String addr) {
        if (StringUtil.isEmpty(addr)) {
            ToastUtil.showTextAsync(this, "请填写需要自动识别的地址");
            return;
        }

        DataMiner dm = ZData.getMiner(AddressMiners.class).autoCompleteAddress(addr, new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                AddressMiners.AddressAutoEntity entity = (AddressMiners.AddressAutoEntity) dataMiner.getData();
                TaskUtil.postToMain(() -> {
                    // The reply can arrive after the page has closed; returning here avoids
                    // writing into the views of a destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    AutoAddress autoAddress = entity.getResponseData();
                    Logger.debug("autoAddress", "AutoAddress:" + autoAddress);

                    etName.setText(autoAddress.getReceiverName());
                    etPhone.setText(autoAddress.getReceiverPhone());
                    etAddress.setText(autoAddress.getReceiverInfo());
                    // The region is replaced only when the province, city and district ids are all
                    // non-empty. If any is missing, name, phone and detail are still filled, but
                    // the previous region fields and tvCity text stay.
                    if(StringUtil.isNotEmpty(autoAddress.getProvinceId())) {
                        Area province=new Area(autoAddress.getProvinceId(),autoAddress.getProvinceName());
                        if (StringUtil.isNotEmpty(autoAddress.getCityId())) {
                            Area city=new Area(autoAddress.getCityId(),autoAddress.getCityName());
                            if (StringUtil.isNotEmpty(autoAddress.getCityAreaId())) {
                                tvCity.setText(autoAddress.getAreaInfo());
                                Area district=new Area(autoAddress.getCityAreaId(),autoAddress.getCityAreaName());
                                AddressEditActivity.this.province=province;
                                AddressEditActivity.this.city=city;
                                AddressEditActivity.this.district=district;
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        dm.setShowLoading(false);
        dm.start();
    }

    /**
     * Shared by all four save calls. On success it moves to the main thread, shows a success
     * toast, posts an AddressChangedEvent that carries the edited Address only in edit mode, and
     * finishes the page.
     */
    private class EditAddressDataMinerObserver implements DataMiner.DataMinerObserver {

        @Override
        public void onDataSuccess(DataMiner dataMiner) {
           TaskUtil.postToMain(() ->{
               ToastUtil.showTextAsync(AddressEditActivity.this, "保存成功");
               AddressChangedEvent event = new AddressChangedEvent();
               if (address != null) {
                   event.setAddress(address);
               }
               EventBus.getDefault().post(event);
               finish();
           });
        }

        @Override
        public boolean onDataError(DataMiner dm, DataMiner.DataMinerError error) {
            return false;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Both values come from the extras set by createIntent; address is null for a new entry.
        address = intent.getParcelableExtra("address");
        addressType = intent.getStringExtra("addressType");
    }

    @Override
    public void addMenuItems(TitleBarMenu menu) {
        super.addMenuItems(menu);
    }

    @Override
    public void onMenuItemClicked(TitleBarMenuItem menuItem) {
        super.onMenuItemClicked(menuItem);
    }

    /**
     * Copies a stored address into the form. The name comes from the receiver or sender field
     * depending on addressType, and the cursor is placed after the name's last character.
     */
    private void fillAddress(Address address) {
        this.address = address;
        String userName="";
        if (addressType.equals("RECEIVE_ADDRESS")){
            userName=address.getReciverName();
        }else {
            userName=address.getSenderName();
        }
        etName.setText(userName);
        etName.setSelection(userName.length());
        etPhone.setText(address.getMobPhone());
        tvCity.setText(address.getAreaInfo());
        switchView.setChecked(address.isDefault());
        // The areas get ids only: tvCity shows the stored area info, and submitAddress sends just
        // the ids, so names are needed only if the user picks a new region.
        if (province == null) {
            province = new Area();
        }
        province.setAreaId(address.getProvinceId());
        if (city == null) {
            city = new Area();
        }
        city.setAreaId(address.getCityId());
        if (district == null) {
            district = new Area();
        }
        district.setAreaId(address.getAreaId());
        etAddress.setText(address.getAddress());
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle safeInstanceState) {

    }
}
