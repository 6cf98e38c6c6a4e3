/*
 * Lets a signed-in user view and change the stored username and password of the site that
 * AppVariables holds as the current site. When the view is created, the fragment reads that site's
 * encrypted entry through the shared HashMapHandler, decrypts both values and fills the form. If
 * PasswordGenerator has left a generated password in AppVariables, that password fills both
 * password fields instead and is then cleared. Saving first checks that the two password fields
 * match, then writes the entry with addSiteUsername and replaces the frame layout with Site or
 * Sites. Moving the entry onto a site name that already exists asks before overwriting it. State
 * passes between screens only through the AppVariables singleton.
 */
package gt.com.simple_apps.open_sesame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Holds no fields. Every value it works with is read from its views or from the AppVariables
 * singleton, so each new instance rebuilds the form from the datafile and those shared values.
 */
public class EditSite extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_edit_site, container, false);
    }

    /**
     * Setup runs here and not in onCreateView because populateSiteInfo and the listeners find
     * views through getView(), which returns null until onCreateView has returned.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edit_site_onCreate(view);
    }

    private void edit_site_onCreate(View view) {
        // Fills the form before any listener exists, so a click can never act on half-filled
        // fields.
        populateSiteInfo();
        view.findViewById(R.id.buttonGeneratePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this fragment. The chosen password comes back through AppVariables when
                // PasswordGenerator creates a fresh EditSite.
                generatePassword();
            }
        });
        view.findViewById(R.id.buttonViewPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fragment's root view, not the clicked button, because viewPassword
                // looks up both password fields by id under the view it is given.
                viewPassword(getView());
            }
        });
        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any file or crypto failure while saving is only printed. The form keeps its
                // contents and no screen change happens, because navigation comes after the write
                // that threw.
                try {
                    buttonSaveOnClick();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Populate site info
     */
    private void populateSiteInfo() {
        // These stay null if reading or decrypting fails. A null username later disables Save, and
        // setText(null) shows an empty field.
        String username = null;
        String password = null;

        try {
            // The entry holds two submaps, "username" and "password". Each keeps its ciphertext
            // under its own key and the nonce it was encrypted with under "nonce", as
            // addSiteUsername writes them.
            HashMap<String, HashMap<String, byte[]>> info = AppVariables.getInstance().getHashMapHandler().getSiteInfoUsernameSite(
                    AppVariables.getInstance().getFilesDir(),
                    AppVariables.getInstance().getSignedInUsername(),
                    AppVariables.getInstance().getCurrentSite()
            );
            // Each decrypt call reads the datafile again to get the signed-in user's stored
            // password hash as the key, so loading this screen reads the file three times.
            username = AppVariables.getInstance().getHashMapHandler().decrypt(
                    AppVariables.getInstance().getFilesDir(),
                    AppVariables.getInstance().getSignedInUsername(),
                    info.get("username").get("nonce"),
                    info.get("username").get("username")
            );
            // The password is decrypted on its own with its own nonce. If this call throws,
            // username is already set, so Save stays enabled while the password fields are empty.
            password = AppVariables.getInstance().getHashMapHandler().decrypt(
                    AppVariables.getInstance().getFilesDir(),
                    AppVariables.getInstance().getSignedInUsername(),
                    info.get("password").get("nonce"),
                    info.get("password").get("password")
            );
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        // Saving is only offered when the stored site info could be read, so it is not overwritten with blanks
        getView().findViewById(R.id.buttonSave).setEnabled(username != null);
        ((EditText) getView().findViewById(R.id.editTextSiteName)).setText(AppVariables.getInstance().getCurrentSite());
        ((EditText) getView().findViewById(R.id.editTextSiteUsername)).setText(username);
        // A non-empty generated password means the user is coming back from PasswordGenerator. It
        // replaces the stored password in both fields, so the two fields match on save.
        if (AppVariables.getInstance().getGeneratedPassword().isEmpty()) {
            ((EditText) getView().findViewById(R.id.editTextSitePassword)).setText(password);
            ((EditText) getView().findViewById(R.id.editTextSiteConfirmPassword)).setText(password);
        }
        else {
            ((EditText) getView().findViewById(R.id.editTextSitePassword)).setText(AppVariables.getInstance().getGeneratedPassword());
            ((EditText) getView().findViewById(R.id.editTextSiteConfirmPassword)).setText(AppVariables.getInstance().getGeneratedPassword());
            // Cleared so that a later visit shows the stored password again instead of reusing the
            // same generated one.
            AppVariables.getInstance().setGeneratedPassword("");
        }
    }

    /**
     * Generate password
     */
    private void generatePassword() {
        // Go to generate password
        AppVariables.getInstance().setSourceGeneratePassword("EditSite");
        AppVariables.getInstance().setCurrentFragment("PasswordGenerator");
        // Replacing destroys this fragment and any unsaved edits. On return, the new EditSite
        // reloads the name and username from the current site and the datafile, so typed changes
        // to those fields are not kept.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new PasswordGenerator()).commit();
    }

    /**
     * View Password
     */
    static void viewPassword(View view) {
        // Works on whatever view it is given, as long as both ids exist under it; here that is the
        // fragment's root view.
        EditText editTextSitePassword = view.findViewById(R.id.editTextSitePassword);
        EditText editTextSiteConfirmPassword = view.findViewById(R.id.editTextSiteConfirmPassword);

        // Plain TYPE_CLASS_TEXT, meaning visible, becomes masked. Every other input type,
        // including whatever the layout set, becomes plain text, so starting from a masked field
        // the first tap reveals it.
        if (editTextSitePassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
            editTextSitePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else {
            editTextSitePassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Checked separately from the first field, so each field flips from its own current state.
        if (editTextSiteConfirmPassword.getInputType() == InputType.TYPE_CLASS_TEXT) {
            editTextSiteConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else {
            editTextSiteConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Button Save - On click
     */
    private void buttonSaveOnClick() throws IOException, NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException,
            InvalidAlgorithmParameterException, NoSuchPaddingException, BadPaddingException, ClassNotFoundException, IllegalBlockSizeException {
        // Check whether passwords match
        if (!((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString()
                .equals(((EditText) getView().findViewById(R.id.editTextSiteConfirmPassword)).getText().toString())) {
            // If different, display snackbar
            Snackbar.make(getView(), R.string.snackbar_passwords_do_not_match, Snackbar.LENGTH_LONG).show();

        } else {
            // Check if site name is being changed
            if (AppVariables.getInstance().getCurrentSite().equals(
                    ((EditText) getView().findViewById(R.id.editTextSiteName)).getText().toString())) {
                // If not, overwrite site in hashmap
                AppVariables.getInstance().getHashMapHandler().addSiteUsername(AppVariables.getInstance().getFilesDir(),
                        AppVariables.getInstance().getSignedInUsername(),
                        ((EditText) getView().findViewById(R.id.editTextSiteName)).getText().toString(),
                        ((EditText) getView().findViewById(R.id.editTextSiteUsername)).getText().toString(),
                        ((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString(),
                        true
                );
                // Go to site
                AppVariables.getInstance().setCurrentFragment("Site");
                // Reached when the name field still equals the current site, so the call used
                // overwrite true and always saves. The user is taken back to that site's page.
                getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Site()).commit();
            }
            else {
                // If it is the name of the site that is being changed
                // If the new name is unique, site is saved under the new name
                if (AppVariables.getInstance().getHashMapHandler().addSiteUsername(AppVariables.getInstance().getFilesDir(),
                        AppVariables.getInstance().getSignedInUsername(),
                        ((EditText) getView().findViewById(R.id.editTextSiteName)).getText().toString(),
                        ((EditText) getView().findViewById(R.id.editTextSiteUsername)).getText().toString(),
                        ((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString(),
                        false)) {
                    // Go to list of sites
                    AppVariables.getInstance().setCurrentFragment("Sites");
                    // addSiteUsername with overwrite false returned true. That means no site with
                    // the new name existed, and the entry has been written under that name.
                    getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Sites()).commit();
                }
                // If not, alert dialog is shown prompting the user to overwrite
                else {
                    // addSiteUsername returned false: the new name is already taken and nothing
                    // was written. Choosing no or cancelling leaves the datafile unchanged.
                    AlertDialog alert = new AlertDialog.Builder(this.getContext())
                            .setMessage(R.string.alert_confirm_overwrite_site)
                            .setCancelable(true)
                            .setNegativeButton(R.string.no, null)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                // Runs later, on the dialog click, so the fields are read again
                                // from getView() at that moment rather than when Save was pressed.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // If user chooses to overwrite existing site, site info is overwritten
                                    try {
                                        // overwrite true replaces the existing entry under the new
                                        // name with the values in the form.
                                        AppVariables.getInstance().getHashMapHandler().addSiteUsername(AppVariables.getInstance().getFilesDir(),
                                                AppVariables.getInstance().getSignedInUsername(),
                                                ((EditText) getView().findViewById(R.id.editTextSiteName)).getText().toString(),
                                                ((EditText) getView().findViewById(R.id.editTextSiteUsername)).getText().toString(),
                                                ((EditText) getView().findViewById(R.id.editTextSitePassword)).getText().toString(),
                                                true
                                        );
                                        // Go to list of sites
                                        AppVariables.getInstance().setCurrentFragment("Sites");
                                        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new Sites()).commit();
                                    }
                                    catch (IOException e) {
                                        // This callback cannot pass checked exceptions up to the
                                        // Save listener, so they are caught here. The dialog still
                                        // closes and the user stays on the form.
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchPaddingException e) {
                                        e.printStackTrace();
                                    } catch (InvalidKeyException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (IllegalBlockSizeException e) {
                                        e.printStackTrace();
                                    } catch (BadPaddingException e) {
                                        e.printStackTrace();
                                    } catch (InvalidAlgorithmParameterException e) {
                                        e.printStackTrace();
                                    } catch (InvalidKeySpecException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create();
                    // show returns at once, so buttonSaveOnClick ends here. Any write happens only
                    // in the positive-button callback.
                    alert.show();
                }
            }
        }
    }
}
