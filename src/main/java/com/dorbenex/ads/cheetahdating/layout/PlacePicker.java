/*
 * Drives three cascading spinners. The constructor requests the country list, and each selection
 * reported to onItemSelected stores that level's id and requests the next level's list, with city
 * as the last. Each list is filled by a Filler callback that writes the ids into one of the shared
 * id lists, so a spinner position maps to an id by index. putInto reads the chosen ids back when a
 * profile is sent, and every request carries the device locale's country code and language.
 */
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
import java.util.HashMap;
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
    /**
     * Captured once when the picker is built, so a later locale change is not seen by its
     * requests.
     */
    String language = Locale.getDefault().getLanguage();
    String countryCode = Locale.getDefault().getCountry();
    /**
     * These start as the ids to preselect, are overwritten by each selection and are what putInto
     * sends.
     */
    Long countryId;
    Long regionId;
    Long cityId;
    /**
     * Parallel to the names in each spinner's adapter: position n in a spinner is id n here.
     */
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
        getCountry.getCountry(countryCode, language).enqueue(new Filler<Countries>(country, countryIds, countryId) {
            @Override
            void add(Countries item) {
                add(item.getId(), item.getName());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a country requests its regions; the region list preselects regionId, which
        // after a country change still holds the earlier region and falls back to the first entry
        // if that region is absent.
        if (parent == country) {
            countryId = countryIds.get(position);
            GetRegion getRegion = new RetrofitConnector(domen).getRetrofit().create(GetRegion.class);
            // The full URL is built here with the id in the path and passed along with the locale
            // values.
            getRegion.getRegion(domen + "/v1/dict/regions/" + countryId, countryCode, language)
                    .enqueue(new Filler<Region>(region, regionIds, regionId) {
                        @Override
                        void add(Region item) {
                            add(item.getId(), item.getName());
                        }
                    });
        } else if (parent == region) {
            regionId = regionIds.get(position);
            GetCity getCity = new RetrofitConnector(domen).getRetrofit().create(GetCity.class);
            getCity.getCity(domen + "/v1/dict/cities/" + regionId, countryCode, language)
                    .enqueue(new Filler<City>(city, cityIds, cityId) {
                        @Override
                        void add(City item) {
                            add(item.getId(), item.getName());
                        }
                    });
        } else {
            // City is the last level, so selecting it only records the id.
            cityId = cityIds.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Puts the chosen countryId, regionId and cityId into a profile request.
     */
    public void putInto(HashMap<String, Object> map) {
        // Ids are put as they stand, null included, for instance before NewProfile's spinners have
        // loaded.
        map.put("countryId", countryId);
        map.put("regionId", regionId);
        map.put("cityId", cityId);
    }

    /**
     * Shows a loaded list in its spinner and selects the wanted id, else the first entry.
     */
    abstract static class Filler<T> implements Callback<List<T>> {
        Spinner spinner;
        List<Long> ids;
        Long selected;
        List<String> names = new ArrayList<String>();

        Filler(Spinner spinner, List<Long> ids, Long selected) {
            this.spinner = spinner;
            this.ids = ids;
            this.selected = selected;
        }

        abstract void add(T item);

        void add(Long id, String name) {
            ids.add(id);
            names.add(name);
        }

        @Override
        public void onResponse(Call<List<T>> call, Response<List<T>> response) {
            // A null body leaves the spinner and its ids as they were.
            if (response.body() != null) {
                // The shared id list is cleared before refilling so its indices line up with this
                // Filler's fresh names list.
                ids.clear();
                for (T item : response.body()) {
                    add(item);
                }
                spinner.setAdapter(new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, names));
                // indexOf gives -1 for an absent or null wanted id, which Math.max turns into 0:
                // with ids [5, 9, 12], wanted 9 selects position 1 and wanted 7 selects position
                // 0; the selection then reaches onItemSelected and loads the next level.
                spinner.setSelection(Math.max(0, ids.indexOf(selected)));
            }
        }

        @Override
        public void onFailure(Call<List<T>> call, Throwable t) {
        }
    }
}
