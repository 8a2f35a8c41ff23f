package com.landanix.findsource.view.address;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.model.address.Area;
import com.landanix.findsource.service.AddressMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.loopview.LoopView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.dialog.DialogView;

import java.util.ArrayList;

/**
 * Bottom sheet with three linked wheels (province, city, district) filled from the server's area
 * tree.
 */
public class CityDialog extends DialogView {

    /**
     * findPosition compares these against area ids, so they must hold ids to preselect an item.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    public CityDialog(Context context) {
        super(context, R.style.DialogThemeDefalut, R.layout.view_city_picker);
        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);
    }

    ArrayList<Area> areas;

    public void loadAreas() {

        DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getAreas(new DataMiner.DataMinerObserver() {
            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }

            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                AddressMiners.AreaListEntity entity = (AddressMiners.AreaListEntity) dataMiner.getData();
                // The list is assigned and drawn on the main thread.
                TaskUtil.postToMain(() -> {
                    areas = (ArrayList<Area>) entity.getResponseData();
                    showAreas(areas);
                });
            }
        });
        dataMiner.setShowLoading(false);
        dataMiner.start();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void showAreas(ArrayList<Area> areas) {
        // An empty or null list leaves the data view hidden and the buttons unwired.
        if (ListUtil.isEmpty(areas)) return;

        View content = this.getContentView();
        ViewUtil.findView(content,R.id.data_view).setVisibility(View.VISIBLE);

        LoopView loopView1 = ViewUtil.findView(content, R.id.loop1);
        LoopView loopView2 = ViewUtil.findView(content, R.id.loop2);
        LoopView loopView3 = ViewUtil.findView(content, R.id.loop3);


        loopView1.setArrayList(new ArrayList<>(areas));
        int ip = findPosition(areas,provinceName);
        loopView1.setInitPosition(ip);

        Area province = areas.get(ip);
        // The tag records which province's cities wheel 2 shows. The listeners compare it by
        // identity to skip reloads that would reset the wheel.
        loopView2.setTag(province);
        // A province without cities, or a city without districts, leaves the wheels below it
        // empty (setArrayList takes null as empty); the listeners and buttons are still set up.
        loopView2.setArrayList(province.getChildren());


        int ip2 = findPosition(province.getChildren(),cityName);
        loopView2.setInitPosition(ip2);


        // 根据指定城市,定位城市
        Area city = ListUtil.isEmpty(province.getChildren()) ? null : (Area) province.getChildren().get(ip2);

        loopView3.setArrayList(city == null ? null : city.getChildren());

        // 根据指定地区,定位地区
        int ip3 = findPosition(city == null ? null : city.getChildren(),districtName);
        loopView3.setInitPosition(ip3);

        // 省份
        loopView1.setListener(index -> {
            Area areaII = areas.get(index);
            // 当前已显示的省份,禁止重复操作,防止状态重置
            if (loopView2.getTag() == areaII) return;

            loopView2.setTag(areaII);
            loopView2.setArrayList(areaII.getChildren());
            // 城市
            Area areaIII = ListUtil.isEmpty(areaII.getChildren()) ? null : (Area) areaII.getChildren().get(0);
            loopView3.setTag(areaIII);
            loopView3.setArrayList(areaIII == null ? null : areaIII.getChildren());
        });

        // 城市
        loopView2.setListener(index -> {
            Area areaII = (Area) loopView2.getTag();
            Area areaIII = (Area) areaII.getChildren().get(index);
            // 当前已显示的城市,禁止重复操作,防止状态重置
            if (areaIII == loopView3.getTag()) return;
            loopView3.setTag(areaIII);
            loopView3.setArrayList(areaIII.getChildren());
        });



        ViewUtil.findView(content, R.id.btn_cancel).setOnClickListener(v -> {

            this.dismiss();

        });

        ViewUtil.findView(content, R.id.btn_ok).setOnClickListener(v -> {

            if (ListUtil.isEmpty(areas)) return;

            // Any index or null failure is swallowed: the callback is not called and the dialog
            // stays open.
            try {

                Area province1 = areas.get(loopView1.getSelectedItem());
                Area city1 = (Area) province1.getChildren().get(loopView2.getSelectedItem());
                Area district = (Area) city1.getChildren().get(loopView3.getSelectedItem());

                if (callback != null) {
                    callback.onSelected(province1, city1, district);
                }

                this.dismiss();


            } catch (Exception e) {

            }

        });

    }

    /**
     * Returns the index of the first area whose id equals name. Returns 0 when nothing matches or
     * the list is empty.
     */
    private int findPosition(ArrayList<Area> areas, String name) {
        int si = ListUtil.sizeOf(areas);
        for(int i=0;i<si;i++){
            if(StringUtil.isEqual(areas.get(i).getAreaId(),name)){
                return i;
            }
        }
        return 0;
    }

    public interface Callback {
        void onSelected(Area province, Area city, Area district);
    }
}
