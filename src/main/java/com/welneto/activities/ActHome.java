package com.welneto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daddyservice.hellopickup.R;
import com.welneto.adapters.MenuAdapter;
import com.welneto.fragments.HomeFragment;
import com.welneto.fragments.ProfileFragment;
import com.welneto.models.AppUser;
import com.welneto.utils.AppUtils;
import com.welneto.utils.ItemClickSupport;

/**
 * Home: hosts HomeFragment with the intent's extras as its arguments, and the side menu.
 */
public class ActHome extends AppCompatActivity implements HomeFragment.ResetListener,
        ItemClickSupport.OnItemClickListener, ProfileFragment.ProfileListener {

    private DrawerLayout drawer;
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer = findViewById(R.id.drawer_layout);

        RecyclerView menuList = findViewById(R.id.list_menu);
        AppUtils.setNonScrollingLinearLayout(this, menuList);
        menuList.setAdapter(new MenuAdapter(this));
        ItemClickSupport.attach(menuList).setOnItemClickListener(this);
        findViewById(R.id.view_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                ProfileFragment profileFragment = new ProfileFragment();
                profileFragment.setListener(ActHome.this);
                AppUtils.replaceFragment(profileFragment, getSupportFragmentManager(), "");
            }
        });
        showUser();
        reset();
        AppUtils.syncDeviceToken(this);
    }

    private void showUser() {
        AppUser user = AppUtils.getCurrentUser(this);
        ((TextView) findViewById(R.id.txt_name)).setText(user.getFirstName() + " " + user.getLastName());
    }

    /**
     * Puts a fresh home screen in place, as at the start, with the location the screen was opened
     * with.
     */
    @Override
    public void reset() {
        getSupportFragmentManager().popBackStackImmediate(null, 0);
        homeFragment = HomeFragment.newInstance(getIntent().getExtras());
        homeFragment.setResetListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.view_container, homeFragment).commitNow();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View v) {
        drawer.closeDrawers();
        switch (position) {
            case 0:
                getSupportFragmentManager().popBackStackImmediate(null, 0);
                break;
            case 1:
                startActivity(new Intent(this, ActNavigation.class).putExtra("type", ActNavigation.TYPE_TRIPS)
                        .putExtra("title", R.string.txt_m_trips));
                break;
            case 2:
                startActivity(new Intent(this, ActNavigation.class).putExtra("type", ActNavigation.TYPE_NOTIFICATIONS)
                        .putExtra("title", R.string.txt_notifications));
                break;
            case 3:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_invite_msg));
                startActivity(Intent.createChooser(share, getString(R.string.txt_invite)));
                break;
            case 4:
                AppUtils.openUrlInCustomTab(this, getString(R.string.url_terms));
                break;
            case 5:
                AppUtils.openUrlInCustomTab(this, getString(R.string.url_about));
                break;
            default:
                AppUtils.logoutUser(this);
                break;
        }
    }

    @Override
    public void onProfileSaved() {
        showUser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (115 == requestCode) {
            homeFragment.ensurePermissions(grantResults);
        }
    }
}
