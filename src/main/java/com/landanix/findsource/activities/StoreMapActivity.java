/*
 * Shows a mall store's shops as markers on a Tencent map and feeds the device location into the
 * map's my-location layer. When the user picks a shop in the bottom dialog, it offers external
 * navigation apps and draws driving routes. onCreate asks for location permissions and calls
 * setUpMap, which wires the listeners and adds markers from the store field that handleIntent
 * fills. The activity is the map's LocationSource: activate starts updates, and onLocationChanged
 * forwards each good fix and keeps it in lastLocation. The dialog callback uses that fix as the
 * start of the route.
 */
package com.landanix.findsource.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreShop;
import com.landanix.findsource.tools.MapTools;
import com.landanix.findsource.view.store.StoreMapMarkInfoDialog;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.ui.dialog.BottomMenuView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class StoreMapActivity extends BaseActivity implements View.OnClickListener, TencentLocationListener,
		LocationSource {

	private TencentMap map;
	private TencentLocationManager locationManager;
	private TencentLocationRequest locationRequest;
	/**
	 * Set by the map in activate and cleared in deactivate; onLocationChanged forwards fixes only
	 * while this is non-null.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	/**
	 * Latest successful fix, preferred over the manager's last known location as the route start.
	 */
	private Location lastLocation;
	/**
	 * Shop coordinates in the same order as store.getStoreShops(), so index i matches the i-th
	 * marker; used to place markers and fit the camera.
	 */
	private ArrayList<LatLng> storePositions;
	private MallStore store;
	/**
	 * Created on the first showMarkInfo and reused for every later shop.
	 */
	StoreMapMarkInfoDialog markInfoDialog;


	@Override
	protected void handleIntent(Intent intent) {
		store = intent.getParcelableExtra("store");
	}

	@Override
	protected void restoreState(Bundle instance) {

	}

	@Override
	protected void saveState(Bundle instance) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_map);
		findViewById(R.id.iv_back).setOnClickListener(this);
		Dexter.withContext(this)
				.withPermissions(
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE
				).withListener(permissionsListener).check();
		this.setUpMap();

	}

	MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
		@Override
		public void onPermissionsChecked(MultiplePermissionsReport report) {

		}

		@Override
		public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
			// Lets the system permission prompt go ahead without first showing a rationale.
			token.continuePermissionRequest();
		}
	};

	private void setUpMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment_map
		);
		// Without the map fragment nothing is set up, and map, locationManager and locationRequest
		// stay null.
		if (mapFragment != null) {
			map = mapFragment.getMap();

			UiSettings uiSettings = map.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(true);
			uiSettings.setScaleViewEnabled(true);

			locationManager = TencentLocationManager.getInstance(this);
			// GCJ-02 is the coordinate system Tencent maps draw in, so location fixes line up with
			// the map.
			locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

			locationRequest = TencentLocationRequest.create();
			// Asks for a new fix every 3000 ms, which is 3 seconds.
			locationRequest.setInterval(3000);

			// Registering this activity as the location source makes the map call activate, and
			// activate starts the location updates.
			map.setLocationSource(this);
			map.setMyLocationEnabled(true);
			map.enableMultipleInfowindow(true);

			map.setOnMarkerClickListener(markerClickListener);
			map.setInfoWindowAdapter(infoWindowAdapter);
			map.setOnMapClickListener(mapClickListener);

			applyMyLocationStyle();
			// Exceptions while adding markers are printed, so map setup still ends without them.
			try {
				addShopMarkers();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void applyMyLocationStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationType(1);
		myLocationStyle.strokeWidth(3);
		// ARGB colour with alpha 0x66 out of 0xFF, so the accuracy circle is a translucent blue.
		myLocationStyle.fillColor(Color.parseColor("#662196F3"));
		map.setMyLocationStyle(myLocationStyle);
	}

	private void addShopMarkers() {

		// With no shops the user gets a toast and no markers are added or camera moved, which also
		// keeps storePositions.get(0) below from being reached on an empty list.
		if (ListUtil.isEmpty(store.getStoreShops())) {
			ToastUtil.showText(this, "店铺未提供定位信息");
			return;
		}

		this.storePositions = new ArrayList<>();
		int count = ListUtil.sizeOf(store.getStoreShops());
		for (int i = 0; i < count; i++) {
			final StoreShop shop = store.getStoreShops().get(i);
			this.storePositions.add(new LatLng(shop.getLatitude(), shop.getLongitude()));
			// Each marker carries its StoreShop as a tag so the marker click listener can get back
			// to the shop.
			Marker marker = map.addMarker(new MarkerOptions(this.storePositions.get(i))
					.tag(shop)
					.title(shop.getShopName()));
			// Only the first shop has its info window opened and, after 1000 ms, its detail dialog
			// shown, so the screen opens with a shop already selected.
			if (i == 0) {
				marker.showInfoWindow();
				TaskUtil.postToMainDelayed(() -> showMarkInfo(shop), 1000);
			}
		}

		// With count 3 the camera fits the bounds of all three positions with zero padding; with
		// count 1 it just centres on storePositions.get(0).
		if (count > 1) {
			LatLngBounds bounds = new LatLngBounds.Builder().include(this.storePositions).build();
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		} else {
			map.animateCamera(CameraUpdateFactory.newLatLng(this.storePositions.get(0)));
		}
	}

	private final TencentMap.InfoWindowAdapter infoWindowAdapter = new TencentMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			// A fresh view is inflated for each call and shows only the marker title; the content
			// line is hidden.
			View view = View.inflate(StoreMapActivity.this, R.layout.window_map_marker, null);
			TextView title = view.findViewById(R.id.title);
			TextView content = view.findViewById(R.id.content);
			content.setVisibility(View.GONE);
			title.setText(marker.getTitle());
			return view;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};

	/**
	 * Tapping empty map closes the shop dialog if it is showing.
	 */
	private final TencentMap.OnMapClickListener mapClickListener = latLng -> dismissMarkInfo();

	private final TencentMap.OnMarkerClickListener markerClickListener = marker -> {
		marker.showInfoWindow();
		showMarkInfo((StoreShop) marker.getTag());
		// Returning false does not mark the click as consumed by this listener.
		return false;
	};

	/**
	 * Tapping the shop whose dialog is already showing closes it; any other shop rebinds the one
	 * shared dialog and shows it at the bottom of the content layout. Shops are compared by
	 * reference, so only the same StoreShop object, as held in the marker tag, triggers the close.
	 */
	private void showMarkInfo(StoreShop shop) {
		if (shop == null) {
			return;
		}
		if (this.markInfoDialog == null) {
			this.markInfoDialog = new StoreMapMarkInfoDialog(this);
		} else {
			if (this.markInfoDialog.getShop() != null && this.markInfoDialog.getShop() == shop &&
					this.markInfoDialog.isShowing()) {
				this.markInfoDialog.dismiss();
				return;
			}
		}
		this.markInfoDialog.bindShop(shop, this.store);
		// Picks the route start in order: lastLocation if a fix has arrived, then the manager's
		// last known location, else null. With null, drawRoute still opens the navigation menu but
		// skips the route search.
		this.markInfoDialog.setCallBack(chosenShop -> {
			LatLng from = null;
			if (lastLocation != null) {
				from = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
			}
			if (from == null) {
				TencentLocation location = locationManager.getLastKnownLocation();
				if (location != null) {
					from = new LatLng(location.getLatitude(), location.getLongitude());
				}
			}
			LatLng to = new LatLng(chosenShop.getLatitude(), chosenShop.getLongitude());
			drawRoute(from, to);
		});
		this.markInfoDialog.showAtLocation(getContentLayout(), Gravity.BOTTOM, 0, 0);
	}

	private void dismissMarkInfo() {
		if (this.markInfoDialog != null && this.markInfoDialog.isShowing()) {
			this.markInfoDialog.dismiss();
		}
	}


	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// Only successful fixes are turned into an android Location and passed to the map; errors,
		// and fixes that arrive while no listener is set, are dropped, and lastLocation changes
		// only when a fix is forwarded.
		if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
			Location location = new Location(tencentLocation.getProvider());
			location.setLatitude(tencentLocation.getLatitude());
			location.setLongitude(tencentLocation.getLongitude());
			location.setAccuracy(tencentLocation.getAccuracy());
			location.setBearing(tencentLocation.getBearing());
			locationChangedListener.onLocationChanged(location);
			this.lastLocation = location;
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		Logger.debug("StoreMapActivity", MessageFormat.format(
				"onStatusUpdate:{0}（{1}）:{2}",
				name, status, desc
		));
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		this.locationChangedListener = onLocationChangedListener;
		// Updates are delivered on the looper of the thread that calls activate.
		int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
		// Return codes 1 to 3 each show a toast with the reason; any other value, including
		// success, passes without a message.
		switch (error) {
			case 1:
				ToastUtil.showTextAsync(this, "设备缺少使用腾讯定位服务需要的基本条件");
				break;
			case 2:
				ToastUtil.showTextAsync(this, "manifest 中配置的 key 不正确");
				break;
			case 3:
				ToastUtil.showTextAsync(this, "自动加载libtencentloc.so失败");
				break;
		}
	}

	@Override
	public void deactivate() {
		// After this the manager and request are null until setUpMap creates them again.
		locationManager.removeUpdates(this);
		locationManager = null;
		locationRequest = null;
		locationChangedListener = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	/**
	 * Built once on first use and reused; its item listener is replaced on each call so it
	 * navigates to the latest destination.
	 */
	private BottomMenuView menuView;


	public static Intent newIntent(Context context, MallStore store) {
		Intent intent = new Intent(context, StoreMapActivity.class);
		intent.putExtra("store", store);
		return intent;
	}


	private void showMapMenu(LatLng to) {
		if (menuView == null) {
			menuView = new BottomMenuView(this);
			// Positions 0, 1 and 2 of this array match the three branches of the item listener
			// below, so the two must keep the same order.
			menuView.setItems(new String[]{"百度地图", "高德地图", "腾讯系统"});
		}
		menuView.setOnItemClickListener((view, name, position) -> {
			if (position == 0) {// 百度
				MapTools.navigateWithBaiduMap(StoreMapActivity.this, to);
			} else if (position == 1) {// 高德
				MapTools.navigateWithAmap(StoreMapActivity.this, to);
			} else if (position == 2) {// 腾讯
				MapTools.navigateWithTencentMap(StoreMapActivity.this, to);
			}
		});
		menuView.show();
	}

	private void drawRoute(LatLng from, LatLng to) {
		// The navigation menu opens first, whether or not a route can be drawn; the driving route
		// search runs only when both ends are known.
		showMapMenu(to);
		if (from == null || to == null) {
			return;
		}
		DrivingParam param = new DrivingParam(from, to);
		param.roadType(DrivingParam.RoadType.ON_MAIN_ROAD_BELOW_BRIDGE);
		param.heading(90);
		param.accuracy(30);
		TencentSearch tencentSearch = new TencentSearch(this);
		tencentSearch.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
			@Override
			public void onSuccess(int statusCode, DrivingResultObject drivingResultObject) {
				if (drivingResultObject == null) {
					return;
				}
				// Each returned route is added to the map as its own red polyline of width 5.
				for (DrivingResultObject.Route route : drivingResultObject.result.routes) {
					map.addPolyline(
							new PolylineOptions()
									.addAll(route.polyline)
									.width(5f).color(Color.RED));
				}
			}

			@Override
			public void onFailure(int statusCode, String message, Throwable throwable) {
			}
		});
	}
}
