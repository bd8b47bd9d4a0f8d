/* Stand-in for the material-dialogs library's MaterialDialog (published and build-time names), over android.app.AlertDialog. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A material dialog as a framework AlertDialog: the title and content are the AlertDialog's own
 * (setTitle, setMessage), the positive, negative and neutral buttons are its BUTTON_POSITIVE,
 * BUTTON_NEGATIVE and BUTTON_NEUTRAL, and the item list, input field, check-box prompt and progress
 * bar sit in its custom view (in that order) with the ids android.R.id.list, input, checkbox and
 * progress. A button calls its own callback, then (positive only) the single-choice, multi-choice
 * and input callbacks, dismisses the dialog unless autoDismiss is off, and last calls the any-button
 * callback.
 */
public class MaterialDialog extends AlertDialog {
    private final Builder builder;
    private ListView list;
    private EditText input;
    private CheckBox checkBox;
    private ProgressBar progressBar;

    MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        Context context = b.context;
        setTitle(b.title);
        setMessage(b.content);
        setCancelable(b.cancelable);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        body.setPadding(padding, 0, padding, 0);
        if (b.items != null) {
            list = new ListView(context);
            list.setId(android.R.id.list);
            int layout = android.R.layout.simple_list_item_1;
            if (b.singleChoiceCallback != null) {
                layout = android.R.layout.simple_list_item_single_choice;
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (b.multiChoiceCallback != null) {
                layout = android.R.layout.simple_list_item_multiple_choice;
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            list.setAdapter(new ArrayAdapter<>(context, layout, b.items));
            if (b.selectedIndex >= 0) {
                list.setItemChecked(b.selectedIndex, true);
            }
            if (b.selectedIndices != null) {
                for (Integer index : b.selectedIndices) {
                    list.setItemChecked(index, true);
                }
            }
            // Only a plain list gets a tap handler here. In the library, a tap on a radio list
            // with autoDismiss on and no positive text dismisses the dialog and sends the
            // single-choice callback; this never does.
            if (b.listCallback != null) {
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (b.autoDismiss) {
                        dismiss();
                    }
                    b.listCallback.onSelection(this, view, position, b.items[position]);
                });
            }
            body.addView(list);
        }
        if (b.inputCallback != null) {
            input = new EditText(context);
            input.setId(android.R.id.input);
            input.setInputType(b.inputType);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            body.addView(input);
        }
        if (b.checkBoxPrompt != null) {
            checkBox = new CheckBox(context);
            checkBox.setId(android.R.id.checkbox);
            checkBox.setText(b.checkBoxPrompt);
            checkBox.setChecked(b.checkBoxChecked);
            checkBox.setOnCheckedChangeListener(b.checkBoxListener);
            body.addView(checkBox);
        }
        if (b.showProgress) {
            progressBar = b.indeterminate ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(android.R.id.progress);
            progressBar.setMax(b.maxProgress);
            body.addView(progressBar);
        }
        if (body.getChildCount() > 0) {
            setView(body);
        }

        for (DialogAction action : DialogAction.values()) {
            CharSequence text = b.buttonTexts.get(action);
            if (text == null && action == DialogAction.POSITIVE
                    && (b.buttonCallbacks.containsKey(action) || b.inputCallback != null)) {
                text = context.getText(android.R.string.ok);
            }
            if (text != null) {
                setButton(which(action), text, (OnClickListener) null);
            }
        }
    }

    private static int which(DialogAction action) {
        switch (action) {
            case POSITIVE:
                return BUTTON_POSITIVE;
            case NEGATIVE:
                return BUTTON_NEGATIVE;
            default:
                return BUTTON_NEUTRAL;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AlertDialog's own button handler always dismisses: ours honours autoDismiss.
        for (DialogAction action : DialogAction.values()) {
            getButton(which(action)).setOnClickListener(v -> onButton(action, v));
        }
    }

    private void onButton(DialogAction action, View button) {
        SingleButtonCallback callback = builder.buttonCallbacks.get(action);
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (action == DialogAction.POSITIVE) {
            if (builder.singleChoiceCallback != null) {
                int index = list.getCheckedItemPosition();
                builder.singleChoiceCallback.onSelection(this, button, index,
                        index < 0 ? null : builder.items[index]);
            }
            if (builder.multiChoiceCallback != null) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                List<Integer> indices = new ArrayList<>();
                List<CharSequence> texts = new ArrayList<>();
                for (int i = 0; i < builder.items.length; i++) {
                    if (checked.get(i)) {
                        indices.add(i);
                        texts.add(builder.items[i]);
                    }
                }
                builder.multiChoiceCallback.onSelection(this, indices.toArray(new Integer[0]),
                        texts.toArray(new CharSequence[0]));
            }
            if (builder.inputCallback != null) {
                builder.inputCallback.onInput(this, input.getText());
            }
        }
        if (builder.autoDismiss) {
            dismiss();
        }
        if (builder.anyCallback != null) {
            builder.anyCallback.onClick(this, action);
        }
    }

    /** setProgress */
    public void a(int progress) {
        progressBar.setProgress(progress);
    }

    /** setMaxProgress */
    public void b(int max) {
        progressBar.setMax(max);
    }

    /** isPromptCheckBoxChecked */
    public boolean f() {
        // Without a check-box prompt this throws NullPointerException, where the library's
        // isPromptCheckBoxChecked returns false.
        return checkBox.isChecked();
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    /** MaterialDialog.Builder; the build-time names are noted on each method. */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private final Map<DialogAction, CharSequence> buttonTexts = new EnumMap<>(DialogAction.class);
        private final Map<DialogAction, SingleButtonCallback> buttonCallbacks = new EnumMap<>(DialogAction.class);
        private SingleButtonCallback anyCallback;
        private CharSequence[] items;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;
        private ListCallbackMultiChoice multiChoiceCallback;
        private Integer[] selectedIndices;
        private InputCallback inputCallback;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private CharSequence checkBoxPrompt;
        private boolean checkBoxChecked;
        private CompoundButton.OnCheckedChangeListener checkBoxListener;
        private boolean showProgress;
        private boolean indeterminate;
        private int maxProgress;
        private boolean cancelable = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** title(int) */
        public Builder a(int titleRes) {
            return a(context.getText(titleRes));
        }

        /** title(CharSequence) */
        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** cancelable */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** onPositive */
        public Builder a(SingleButtonCallback callback) {
            buttonCallbacks.put(DialogAction.POSITIVE, callback);
            return this;
        }

        /** progress(indeterminate, max) */
        public Builder a(boolean indeterminate, int max) {
            return progress(indeterminate, max);
        }

        /** progress(indeterminate, max, showMinMax); no caller shows the min/max label. */
        public Builder a(boolean indeterminate, int max, boolean showMinMax) {
            // showMinMax is ignored here, while the library shows min/max and percentage labels
            // with a horizontal bar when it is true.
            return progress(indeterminate, max);
        }

        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            this.indeterminate = indeterminate;
            maxProgress = max;
            return this;
        }

        /** A no-argument builder step with no visible effect. */
        public Builder b() {
            return this;
        }

        /** content(int) */
        public Builder b(int contentRes) {
            return b(context.getText(contentRes));
        }

        /** content(CharSequence), plain or styled text. */
        public Builder b(CharSequence content) {
            this.content = content;
            return this;
        }

        /** autoDismiss: when false the buttons call back without dismissing. */
        public Builder b(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /** onNegative */
        public Builder b(SingleButtonCallback callback) {
            buttonCallbacks.put(DialogAction.NEGATIVE, callback);
            return this;
        }

        /** positiveText(int) */
        public Builder c(int textRes) {
            return c(context.getText(textRes));
        }

        /** positiveText(CharSequence) */
        public Builder c(CharSequence text) {
            buttonTexts.put(DialogAction.POSITIVE, text);
            return this;
        }

        /** onNeutral */
        public Builder c(SingleButtonCallback callback) {
            buttonCallbacks.put(DialogAction.NEUTRAL, callback);
            return this;
        }

        /** show(): builds and shows the dialog. */
        public MaterialDialog d() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }

        /** neutralText(int) */
        public Builder d(int textRes) {
            return d(context.getText(textRes));
        }

        /** neutralText(CharSequence) */
        public Builder d(CharSequence text) {
            buttonTexts.put(DialogAction.NEUTRAL, text);
            return this;
        }

        /** onAny: called after any button's own callbacks. */
        public Builder d(SingleButtonCallback callback) {
            anyCallback = callback;
            return this;
        }

        /** negativeText(int) */
        public Builder e(int textRes) {
            return e(context.getText(textRes));
        }

        /** negativeText(CharSequence) */
        public Builder e(CharSequence text) {
            buttonTexts.put(DialogAction.NEGATIVE, text);
            return this;
        }

        /** inputType */
        public Builder f(int type) {
            inputType = type;
            return this;
        }

        public Builder items(Collection<?> collection) {
            CharSequence[] texts = new CharSequence[collection.size()];
            int i = 0;
            for (Object item : collection) {
                texts[i++] = item.toString();
            }
            return items(texts);
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /** A plain list: a tap calls back (after dismissing, unless autoDismiss is off). */
        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        /** A radio list, selectedIndex checked first (-1: none); the positive button calls back with the checked index. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        /** A check-box list, selectedIndices checked first; the positive button calls back with the checked ones. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            multiChoiceCallback = callback;
            return this;
        }

        /** A text field with hint and prefilled text; the positive button calls back with its text. */
        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            // A resource id of 0 throws Resources.NotFoundException here, where the library's
            // input with int ids takes 0 as no hint or no prefill.
            inputHint = context.getText(hintRes);
            inputPrefill = context.getText(prefillRes);
            inputCallback = callback;
            return this;
        }

        /** A check box under the content; the dialog's f() reads it. */
        public Builder checkBoxPromptRes(int textRes, boolean initiallyChecked,
                                         CompoundButton.OnCheckedChangeListener listener) {
            checkBoxPrompt = context.getText(textRes);
            checkBoxChecked = initiallyChecked;
            checkBoxListener = listener;
            return this;
        }
    }
}
