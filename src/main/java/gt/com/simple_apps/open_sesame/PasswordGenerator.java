package gt.com.simple_apps.open_sesame;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a random password from the chosen character groups and hands it back to AddSite or
 * EditSite through AppVariables. A group is picked first and then a character in it, so with all
 * four groups each digit comes up with chance 1/4 × 1/10 = 1/40 and each letter with 1/4 × 1/26 =
 * 1/104.
 */
public class PasswordGenerator extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_password_generator, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        password_generator_onCreate(view);
    }

    private void password_generator_onCreate(View view) {
        view.findViewById(R.id.buttonGeneratePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generatePassword();
            }
        });
        view.findViewById(R.id.buttonSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select();
            }
        });
    }

    /**
     * Generate password
     */
    private void generatePassword() {
        // Set of characters that will be used to generate password
        List<String> characterSet = new ArrayList<>();
        // List of symbols
        if (((CheckBox) getView().findViewById(R.id.checkBoxIncludeSymbols)).isChecked())
        characterSet.add("@#$%&=?+*-_");
        // List of numbers
        if (((CheckBox) getView().findViewById(R.id.checkBoxIncludeNumbers)).isChecked())
        characterSet.add("0123456789");
        // List of lowercase characters
        if (((CheckBox) getView().findViewById(R.id.checkBoxIncludeLowercase)).isChecked())
        characterSet.add("abcdefghijklmnopqrstuvwxyz");
        // List of uppercase characters
        if (((CheckBox) getView().findViewById(R.id.checkBoxIncludeUppercase)).isChecked())
        characterSet.add("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        // With no group chosen, nextInt(0) below would throw, so generation stops here.
        if (characterSet.size() == 0) {
            Snackbar.make(getView(), R.string.snackbar_include_condition, Snackbar.LENGTH_LONG).show();
        }
        else if (((EditText) getView().findViewById(R.id.editTextPasswordLength)).getText().toString().isEmpty()) {
            Snackbar.make(getView(), R.string.snackbar_add_length, Snackbar.LENGTH_LONG).show();
        }
        else {
            // Length of password to be generated
            int passwordLength = Integer.parseInt(((EditText) getView().findViewById(R.id.editTextPasswordLength)).getText().toString());
            // String Builder that will hold randomly generated password
            StringBuilder password = new StringBuilder(passwordLength);
            // Random instance
            SecureRandom secureRandom = new SecureRandom();

            // For passwordLength times
            for (int i = 0; i < passwordLength; i++) {
                // Randomly obtain one of the lists in character set
                int randomCharacterSet = secureRandom.nextInt(characterSet.size());
                // Randomly obtain one of the character in the chosen list and add it to password
                password.append(characterSet.get(randomCharacterSet).charAt(
                        secureRandom.nextInt(characterSet.get(randomCharacterSet).length())
                ));
            }

            // Display generated password
            ((TextView) getView().findViewById(R.id.textViewGeneratedPassword)).setText(new String(password));
        }
    }

    /**
     * Select generated password
     */
    private void select() {
        // Set password for the previous screen to display
        AppVariables.getInstance().setGeneratedPassword(
                ((TextView) getView().findViewById(R.id.textViewGeneratedPassword)).getText().toString()
        );

        // Switch to previous screen
        if (AppVariables.getInstance().getSourceGeneratePassword().equals("AddSite")) {
            // The source must match the string stored by the calling screen. With any other value
            // nothing happens and the user stays here.
            AppVariables.getInstance().setCurrentFragment("AddSite");
            // A new fragment is built, so the calling screen runs its setup again and picks up the
            // generated password there.
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, new AddSite()).commit();
        }
        else if (AppVariables.getInstance().getSourceGeneratePassword().equals("EditSite")) {
            AppVariables.getInstance().setCurrentFragment("EditSite");
            getFragmentManager().beginTransaction().replace(R.id.frameLayout, new EditSite()).commit();
        }
    }
}
