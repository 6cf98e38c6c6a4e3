package gt.com.simple_apps.open_sesame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Screen for adding a site. It fills in a generated password if one is waiting, checks that both
 * password fields match, then saves and moves to the list of sites.
 */
public class AddSite extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_site, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        add_site_onCreate(view);
    }

    private void add_site_onCreate(View view) {
        // Display the generated password, if one is waiting
        if (!AppVariables.getInstance().getGeneratedPassword().isEmpty()) {
            ((EditText) view.findViewById(R.id.editTextSitePassword)).setText(AppVariables.getInstance().getGeneratedPassword());
            ((EditText) view.findViewById(R.id.editTextSiteConfirmPassword)).setText(AppVariables.getInstance().getGeneratedPassword());
            // Cleared once used, so the generated password fills the form only once. A later visit
            // to this screen starts with empty password fields.
            AppVariables.getInstance().setGeneratedPassword("");
        }
        view.findViewById(R.id.buttonGeneratePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generatePassword();
            }
        });
        view.findViewById(R.id.buttonViewPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fragment's root view, not the clicked button. The listener's own
                // parameter shadows the outer view.
                EditSite.viewPassword(getView());
            }
        });
        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonSaveOnClick();
            }
        });
    }

    /**
     * Generate password
     */
    private void generatePassword() {
        // Go to generate password
        AppVariables.getInstance().setSourceGeneratePassword("AddSite");
        // The source tag names this screen as the one to fill and return to. HomeTest expects the
        // back key from the generator to land here again.
        AppVariables.getInstance().setCurrentFragment("PasswordGenerator");
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new PasswordGenerator()).commit();
    }

    /**
     * Button Save - On click
     */
    private void buttonSaveOnClick() {
        // Check whether passwords match
        if (!((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString()
                .equals(((EditText) getView().findViewById(R.id.editTextSiteConfirmPassword)).getText().toString())) {
            // If different, display snackbar
            Snackbar.make(getView(), R.string.snackbar_passwords_do_not_match, Snackbar.LENGTH_LONG).show();
            // Nothing is saved on a mismatch, and the typed fields stay as they are.
            return;
        }
        // Errors from either save are only printed. The form stays open with no message to the
        // user.
        try {
            // If the site is new, it is saved
            if (!save(false)) {
                // If not, alert dialog is shown prompting the user to overwrite
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.alert_confirm_overwrite_site)
                        .setCancelable(true)
                        .setNegativeButton(R.string.no, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    save(true);
                                } catch (GeneralSecurityException | IOException | ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .create().show();
            }
        } catch (GeneralSecurityException | IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save site and, once saved, go to list of sites
     * @param overwrite flag indicating whether an existing site should be overwritten
     * @return true if site was saved, false if site already exists and was not overwritten
     * @throws GeneralSecurityException Unable to encrypt
     * @throws IOException Unable to read/write file
     * @throws ClassNotFoundException Unknown data type in file
     */
    private boolean save(boolean overwrite) throws GeneralSecurityException, IOException, ClassNotFoundException {
        // Only name, username and password are read here; the confirmation field was checked
        // before. With overwrite false, an existing site keeps its stored bytes (see
        // HashMapHandlerTest).
        boolean saved = AppVariables.getInstance().getHashMapHandler().addSiteUsername(AppVariables.getInstance().getFilesDir(),
                AppVariables.getInstance().getSignedInUsername(),
                ((EditText) getView().findViewById(R.id.editTextSiteName)).getText().toString(),
                ((EditText) getView().findViewById(R.id.editTextSiteUsername)).getText().toString(),
                ((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString(),
                overwrite);
        if (saved) {
            // Go to list of sites
            AppVariables.getInstance().setCurrentFragment("Sites");
            // The screen changes only after a save. On false the form stays, so the overwrite
            // dialog can still be answered.
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Sites()).commit();
        }
        return saved;
    }
}
