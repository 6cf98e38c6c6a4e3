/*
 * Fragment that shows one stored site of the signed-in user, taking the site name from
 * AppVariables' current site. populateSiteInfo fetches that site's entry through the shared
 * handler and decrypts its username and password, each stored with its own nonce, into text views.
 * Buttons copy the password to the clipboard, toggle its masking, switch to the EditSite fragment,
 * or delete the site after confirmation and go back to Sites. Each navigation records the new
 * fragment's name in AppVariables before replacing the frame layout's content.
 */
package gt.com.simple_apps.open_sesame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Site extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_site, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired before populateSiteInfo runs. populateSiteInfo needs getView, which
        // works here because onCreateView has already returned the inflated layout.
        view.findViewById(R.id.buttonCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy();
            }
        });
        view.findViewById(R.id.buttonViewPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPassword();
            }
        });
        view.findViewById(R.id.buttonEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit();
            }
        });
        view.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        populateSiteInfo();
    }

    private void copy() {
        ClipboardManager clipboardManager
                = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text held by the password view under the clip label phrase, whether or not
        // the view is masked.
        ClipData clip = ClipData.newPlainText("phrase",
                ((TextView) getView().findViewById(R.id.textViewSitePassword)).getText());

        clipboardManager.setPrimaryClip(clip);
    }

    private void viewPassword() {
        TextView textViewSitePassword = getView().findViewById(R.id.textViewSitePassword);

        // TYPE_NULL is treated as the revealed state and the password variation as masked. What
        // the first tap does depends on the input type the layout gives this view.
        if (textViewSitePassword.getInputType() == InputType.TYPE_NULL)
            textViewSitePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            textViewSitePassword.setInputType(InputType.TYPE_NULL);
    }

    private void edit() {
        // The fragment name is recorded before the transaction, so AppVariables already names the
        // fragment being shown.
        AppVariables.getInstance().setCurrentFragment("EditSite");
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, new EditSite()).commit();
    }

    private void delete() {
        // Nothing changes on No or on cancel. On Yes, the current site is removed for the
        // signed-in user and the Sites fragment replaces this one. If removal throws, the error is
        // printed and the screen stays on this site.
        new AlertDialog.Builder(getContext()).setMessage(R.string.alert_confirm_delete_site)
                .setCancelable(true).setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            AppVariables.getInstance().getHashMapHandler()
                                    .removeSiteUsername(AppVariables.getInstance().getFilesDir(),
                                            AppVariables.getInstance().getSignedInUsername(),
                                            AppVariables.getInstance().getCurrentSite());
                            AppVariables.getInstance().setCurrentFragment("Sites");
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.frameLayout, new Sites()).commit();
                        } catch (IOException exception) {
                            exception.printStackTrace();
                        } catch (ClassNotFoundException exception) {
                            exception.printStackTrace();
                        }
                    }
                }).create().show();
    }

    private void populateSiteInfo() {
        // Both start as null, so a failure while fetching or decrypting leaves the affected fields
        // null. The site name is still shown from AppVariables.
        String usernamePlainText = null;
        String passwordPlainText = null;

        try {
            // The entry maps username and password to inner maps. Each inner map holds the
            // ciphertext under the same key as its outer key, plus a nonce under nonce; for
            // example, siteInfo.get("password").get("password") is the password ciphertext.
            HashMap<String, HashMap<String, byte[]>> siteInfo = AppVariables.getInstance()
                    .getHashMapHandler()
                    .getSiteInfoUsernameSite(AppVariables.getInstance().getFilesDir(),
                            AppVariables.getInstance().getSignedInUsername(),
                            AppVariables.getInstance().getCurrentSite());

            // The username is decrypted before the password, so an exception while decrypting the
            // password still leaves the username shown.
            usernamePlainText = AppVariables.getInstance().getHashMapHandler()
                    .decrypt(AppVariables.getInstance().getFilesDir(),
                            AppVariables.getInstance().getSignedInUsername(),
                            siteInfo.get("username").get("nonce"),
                            siteInfo.get("username").get("username"));
            passwordPlainText = AppVariables.getInstance().getHashMapHandler()
                    .decrypt(AppVariables.getInstance().getFilesDir(),
                            AppVariables.getInstance().getSignedInUsername(),
                            siteInfo.get("password").get("nonce"),
                            siteInfo.get("password").get("password"));
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (ClassNotFoundException exception) {
            exception.printStackTrace();
        } catch (NoSuchPaddingException exception) {
            exception.printStackTrace();
        } catch (InvalidKeyException exception) {
            exception.printStackTrace();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (IllegalBlockSizeException exception) {
            exception.printStackTrace();
        } catch (BadPaddingException exception) {
            exception.printStackTrace();
        } catch (InvalidAlgorithmParameterException exception) {
            exception.printStackTrace();
        } catch (InvalidKeySpecException exception) {
            exception.printStackTrace();
        }
        ((TextView) getView().findViewById(R.id.textViewSiteName))
                .setText(AppVariables.getInstance().getCurrentSite());
        ((TextView) getView().findViewById(R.id.textViewSiteUsername)).setText(usernamePlainText);
        ((TextView) getView().findViewById(R.id.textViewSitePassword)).setText(passwordPlainText);
    }
}
