/*
 * A bottom dialog with three linked wheels for picking a province, a city and a district.
 * loadAreas fetches the whole area tree from AddressMiners, then on the main thread stores it in
 * areas and builds the wheels through showAreas. Each wheel starts at the entry matching
 * provinceId, cityId or districtId, or at index 0. The tag on loopView2 and loopView3 holds the
 * Area whose children that wheel shows, so scrolling a higher wheel refills the ones below it. OK
 * reads the three selected indexes and hands the matching Areas to Callback.
 */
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

public class CityDialog extends DialogView {

    /**
     * Preselection ids compared by findPosition. Where none matches, the wheel starts at its first
     * entry.
     */
    private String provinceId;
    private String cityId;
    private String districtId;

    public CityDialog(Context context) {
        super(context, R.style.DialogThemeDefalut, R.layout.view_city_picker);
        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * The full area tree. It stays null until loadAreas succeeds, and the OK handler guards
     * against it being empty.
     */
    ArrayList<Area> areas;

    public void loadAreas() {

        // Errors are ignored, so a failed load leaves the wheels unfilled and the buttons unwired.
        DataMiner dataMiner = ZData.getMiner(AddressMiners.class).getAreas(new DataMiner.DataMinerObserver() {
            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }

            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                // The cast assumes the getAreas miner always delivers an AreaListEntity.
                AddressMiners.AreaListEntity entity = (AddressMiners.AreaListEntity) dataMiner.getData();
                TaskUtil.postToMain(() -> {
                    areas = entity.getResponseData();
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
        // With no areas the method returns before showing data_view or wiring any listener or
        // button.
        if (ListUtil.isEmpty(areas)) return;

        View content = this.getContentView();
        ViewUtil.findView(content,R.id.data_view).setVisibility(View.VISIBLE);

        LoopView loopView1 = ViewUtil.findView(content, R.id.loop1);
        LoopView loopView2 = ViewUtil.findView(content, R.id.loop2);
        LoopView loopView3 = ViewUtil.findView(content, R.id.loop3);


        loopView1.setArrayList(new ArrayList<>(areas));
        // Example: if provinceId matches the third province, the wheel starts at index 2. With no
        // match it starts at 0.
        int provinceIndex = findPosition(areas,provinceId);
        loopView1.setInitPosition(provinceIndex);

        Area province = areas.get(provinceIndex);
        // The tag records which province's cities loopView2 now lists. The listeners compare
        // against it by reference.
        loopView2.setTag(province);
        // A province without cities, or a city without districts, leaves the wheels below it
        // empty (setArrayList takes null as empty); the listeners and buttons are still set up.
        loopView2.setArrayList(province.getChildren());


        int cityIndex = findPosition(province.getChildren(),cityId);
        loopView2.setInitPosition(cityIndex);


        // 根据指定城市,定位城市
        Area city = ListUtil.isEmpty(province.getChildren()) ? null : province.getChildren().get(cityIndex);

        loopView3.setArrayList(city == null ? null : city.getChildren());

        // 根据指定地区,定位地区
        int districtIndex = findPosition(city == null ? null : city.getChildren(),districtId);
        loopView3.setInitPosition(districtIndex);

        // 省份
        loopView1.setListener(index -> {
            // Tag comparisons use ==, so only the exact Area object already shown counts as a
            // repeat.
            Area selectedProvince = areas.get(index);
            // 当前已显示的省份,禁止重复操作,防止状态重置
            if (loopView2.getTag() == selectedProvince) return;

            loopView2.setTag(selectedProvince);
            loopView2.setArrayList(selectedProvince.getChildren());
            // 城市
            Area firstCity = ListUtil.isEmpty(selectedProvince.getChildren()) ? null : selectedProvince.getChildren().get(0);
            loopView3.setTag(firstCity);
            loopView3.setArrayList(firstCity == null ? null : firstCity.getChildren());
        });

        // 城市
        loopView2.setListener(index -> {
            // The province is taken from the tag rather than from loopView1, so the index always
            // refers to the list loopView2 is showing.
            Area selectedProvince = (Area) loopView2.getTag();
            Area selectedCity = selectedProvince.getChildren().get(index);
            // 当前已显示的城市,禁止重复操作,防止状态重置
            if (selectedCity == loopView3.getTag()) return;
            loopView3.setTag(selectedCity);
            loopView3.setArrayList(selectedCity.getChildren());
        });



        ViewUtil.findView(content, R.id.btn_cancel).setOnClickListener(v -> {

            this.dismiss();

        });

        ViewUtil.findView(content, R.id.btn_ok).setOnClickListener(v -> {

            if (ListUtil.isEmpty(areas)) return;

            // A level with no entries makes one of these lookups throw. The catch then leaves the
            // dialog open without calling the callback.
            try {

                Area selectedProvince = areas.get(loopView1.getSelectedItem());
                Area selectedCity = selectedProvince.getChildren().get(loopView2.getSelectedItem());
                Area district = selectedCity.getChildren().get(loopView3.getSelectedItem());

                // With no callback set, OK only closes the dialog.
                if (callback != null) {
                    callback.onSelected(selectedProvince, selectedCity, district);
                }

                this.dismiss();


            } catch (Exception e) {

            }

        });

    }

    /**
     * Returns the index of the first area whose id equals areaId. Returns 0 when nothing matches or
     * the list is empty.
     */
    private int findPosition(ArrayList<Area> areas, String areaId) {
        int size = ListUtil.sizeOf(areas);
        for(int i=0;i<size;i++){
            if(StringUtil.isEqual(areas.get(i).getAreaId(),areaId)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Receives the three chosen Areas when OK succeeds, before the dialog is dismissed.
     */
    public interface Callback {
        void onSelected(Area province, Area city, Area district);
    }
}
