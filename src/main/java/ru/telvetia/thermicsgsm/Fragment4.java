/*
 * Builds a screen of seven command texts, each with a button that copies its text into an SMS
 * command field that belongs to the host activity.
 */
package ru.telvetia.thermicsgsm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Fragment4 extends Fragment  {
    /**
     * Button n is paired with text view n, by their index in these two lists.
     */
    Button buttonOk1, buttonOk2, buttonOk3, buttonOk4, buttonOk5, buttonOk6, buttonOk7;
    TextView textCommand1, textCommand2, textCommand3, textCommand4, textCommand5, textCommand6, textCommand7;

    EditText smsTextCommand;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragment4, container, false);

        textCommand1 = view.findViewById(R.id.textView190);
        textCommand2 = view.findViewById(R.id.textView192);
        textCommand3 = view.findViewById(R.id.textView185);
        textCommand4 = view.findViewById(R.id.textView186);
        textCommand5 = view.findViewById(R.id.textView197);
        textCommand6 = view.findViewById(R.id.textView199);
        textCommand7 = view.findViewById(R.id.textView201);


        buttonOk1 = view.findViewById(R.id.button76);
        buttonOk2 = view.findViewById(R.id.button77);
        buttonOk3 = view.findViewById(R.id.button78);
        buttonOk4 = view.findViewById(R.id.button79);
        buttonOk5 = view.findViewById(R.id.button81);
        buttonOk6 = view.findViewById(R.id.button82);
        buttonOk7 = view.findViewById(R.id.button83);

        // Looked up in the activity, not in the inflated view, so the field must exist in the
        // activity's layout or every tap below throws NullPointerException.
        smsTextCommand = requireActivity().findViewById(R.id.editText8);


        // These two texts are set in code, while the other five keep the text from the layout;
        // whatever a label shows at tap time is what gets copied.
        textCommand3.setText("T2<25");
        textCommand4.setText("\u0412T12<-11");




        // A tap replaces the whole content of the field with the label's current text rather than
        // appending to it.
        buttonOk1.setOnClickListener(v->{
            smsTextCommand.setText(textCommand1.getText().toString());
        });
        buttonOk2.setOnClickListener(v->{
            smsTextCommand.setText(textCommand2.getText().toString());
        });
        buttonOk3.setOnClickListener(v->{
            smsTextCommand.setText(textCommand3.getText().toString());
        });
        buttonOk4.setOnClickListener(v->{
            smsTextCommand.setText(textCommand4.getText().toString());
        });
        buttonOk5.setOnClickListener(v->{
            smsTextCommand.setText(textCommand5.getText().toString());
        });
        buttonOk6.setOnClickListener(v->{
            smsTextCommand.setText(textCommand6.getText().toString());
        });
        buttonOk7.setOnClickListener(v->{
            smsTextCommand.setText(textCommand7.getText().toString());
        });

        return view;
    }

}
