package com.dorbenex.ads.cheetahdating.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dorbenex.ads.cheetahdating.Adapters.RetrofitConnector;
import com.dorbenex.ads.cheetahdating.Model.API.GetCity;
import com.dorbenex.ads.cheetahdating.Model.API.GetCountry;
import com.dorbenex.ads.cheetahdating.Model.API.GetRegion;
import com.dorbenex.ads.cheetahdating.Model.City;
import com.dorbenex.ads.cheetahdating.Model.Countries;
import com.dorbenex.ads.cheetahdating.Model.Region;
import com.dorbenex.ads.cheetahdating.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The country, region and city spinners of NewProfile and EditProfile: the countries load at once,
 * a chosen country loads its regions and a chosen region its cities. The ids given at the start
 * are preselected when their lists arrive.
 */
public class PlacePicker implements AdapterView.OnItemSelectedListener {
    Spinner country;
    Spinner region;
    Spinner city;
    String domen;
    Long countryId;
    Long regionId;
    Long cityId;
    List<Long> countryIds = new ArrayList<Long>();
    List<Long> regionIds = new ArrayList<Long>();
    List<Long> cityIds = new ArrayList<Long>();

    public PlacePicker(View view, String domen, Long countryId, Long regionId, Long cityId) {
        this.domen = domen;
        this.countryId = countryId;
        this.regionId = regionId;
        this.cityId = cityId;
        country = (Spinner) view.findViewById(R.id.spinner_country);
        region = (Spinner) view.findViewById(R.id.spinner_region);
        city = (Spinner) view.findViewById(R.id.spinner_city);
        country.setOnItemSelectedListener(this);
        region.setOnItemSelectedListener(this);
        city.setOnItemSelectedListener(this);
        GetCountry getCountry = new RetrofitConnector(domen).getRetrofit().create(GetCountry.class);
        Call<List<Countries>> call = getCountry.getCountry(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        call.enqueue(new Callback<List<Countries>>() {
            @Override
            public void onResponse(Call<List<Countries>> call, Response<List<Countries>> response) {
                if (response.body() != null) {
                    List<String> names = new ArrayList<String>();
                    countryIds.clear();
                    for (Countries countries : response.body()) {
                        countryIds.add(countries.getId());
                        names.add(countries.getName());
                    }
                    fill(country, countryIds, names, PlacePicker.this.countryId);
                }
            }

            @Override
            public void onFailure(Call<List<Countries>> call, Throwable t) {
            }
        });
    }

    void fill(Spinner spinner, List<Long> ids, List<String> names, Long selected) {
        spinner.setAdapter(new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, names));
        spinner.setSelection(Math.max(0, ids.indexOf(selected)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == country) {
            countryId = countryIds.get(position);
            loadRegions();
        } else if (parent == region) {
            regionId = regionIds.get(position);
            loadCities();
        } else {
            cityId = cityIds.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    void loadRegions() {
        GetRegion getRegion = new RetrofitConnector(domen).getRetrofit().create(GetRegion.class);
        Call<List<Region>> call = getRegion.getRegion(domen + "/v1/dict/regions/" + countryId,
                Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        call.enqueue(new Callback<List<Region>>() {
            @Override
            public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                if (response.body() != null) {
                    List<String> names = new ArrayList<String>();
                    regionIds.clear();
                    for (Region item : response.body()) {
                        regionIds.add(item.getId());
                        names.add(item.getName());
                    }
                    fill(region, regionIds, names, regionId);
                }
            }

            @Override
            public void onFailure(Call<List<Region>> call, Throwable t) {
            }
        });
    }

    void loadCities() {
        GetCity getCity = new RetrofitConnector(domen).getRetrofit().create(GetCity.class);
        Call<List<City>> call = getCity.getCity(domen + "/v1/dict/cities/" + regionId,
                Locale.getDefault().getCountry(), Locale.getDefault().getLanguage());
        call.enqueue(new Callback<List<City>>() {
            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (response.body() != null) {
                    List<String> names = new ArrayList<String>();
                    cityIds.clear();
                    for (City item : response.body()) {
                        cityIds.add(item.getId());
                        names.add(item.getName());
                    }
                    fill(city, cityIds, names, cityId);
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
            }
        });
    }

    public Long getCountryId() {
        return countryId;
    }

    public Long getRegionId() {
        return regionId;
    }

    public Long getCityId() {
        return cityId;
    }
}
