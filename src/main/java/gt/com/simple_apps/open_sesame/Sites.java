/*
 * Fragment that lists the signed-in user's sites. populateSites turns the keys of the handler's
 * site map into SiteItem rows for SiteAdapter. Tapping a row stores its title as AppVariables'
 * current site and switches to Site, and the add button switches to AddSite; each records the
 * fragment name first.
 */
package gt.com.simple_apps.open_sesame;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Sites extends Fragment {
    private List<SiteItem> siteItems;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_sites, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.floatingActionButtonAddSite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingActionButtonAddSiteOnClick();
            }
        });
        // If loading fails, the error is printed and siteItems stays the empty list assigned at
        // the start of populateSites, so the adapter shows no rows.
        try {
            populateSites();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SiteAdapter siteAdapter = new SiteAdapter(siteItems);
        recyclerView.setAdapter(siteAdapter);
        siteAdapter.setOnSiteItemClickListener(new SiteAdapter.OnSiteItemClickListener() {
            @Override
            public void onSiteItemClick(int position) throws IOException, ClassNotFoundException {
                siteItemClicked(position);
            }
        });
    }

    private void populateSites() throws IOException, ClassNotFoundException {
        // A fresh list is created on each call, so repeated calls do not duplicate rows.
        siteItems = new ArrayList<>();

        HashMap<String, HashMap<String, HashMap<String, byte[]>>> sites = AppVariables.getInstance().getHashMapHandler()
                .getSitesUsername(AppVariables.getInstance().getFilesDir(), AppVariables.getInstance().getSignedInUsername());

        // The update step calls iterator.remove after each entry is read, so the map returned by
        // getSitesUsername is empty when the loop ends. Row order follows HashMap iteration order,
        // which is unspecified.
        for (Iterator iterator = sites.entrySet().iterator(); iterator.hasNext(); iterator.remove()) {
            Map.Entry pair = (Map.Entry) iterator.next();

            siteItems.add(new SiteItem(pair.getKey().toString()));
        }
    }

    private void siteItemClicked(final int position) {
        AppVariables.getInstance().setCurrentFragment("Site");
        // The title stored here is the key that Site later uses to look up and decrypt this site's
        // entry.
        AppVariables.getInstance().setCurrentSite(siteItems.get(position).getSiteTitle());
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Site()).commit();
    }

    private void floatingActionButtonAddSiteOnClick() {
        AppVariables.getInstance().setCurrentFragment("AddSite");
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new AddSite()).commit();
    }
}
