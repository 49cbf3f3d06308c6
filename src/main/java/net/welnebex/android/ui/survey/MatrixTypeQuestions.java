/*
 * Builds and reads back a matrix survey page in which every question of a section is one row and
 * the section's answers form the columns. load inflates the page once, clears its table,
 * optionally shuffles the questions into questionsArray and hands off to setQuestionView, which
 * builds one of four row styles chosen by the section subtype: radio buttons, check boxes, text
 * cells or a drop-down. Each row's container or TableRow takes the question id as its view id, and
 * each cell carries its answer id, so save can find the rows again with view.findViewById and
 * write the selected answer ids, plus cell texts for subtype C, into each question's response.
 * save relies on queSubType and questionsArray from the last load. Drop-down choices do not come
 * from the views at save time; they come from resultMap, which the spinner listener fills. When a
 * required section is incomplete, save returns false and leaves a message for
 * getValidationMessage.
 */
package net.welnebex.android.ui.survey;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.welnebex.android.URLImageParser;
import net.welnebex.android.Utils;
import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;
import net.welnebex.android.ui.opinion_it.R;

/**
 * Survey page for matrix sections; one instance keeps the inflated view and the state of the last
 * load for the later save call.
 */
public class MatrixTypeQuestions implements ISurveyUI {
    private View view;
    private Context context;
    /**
     * Layout code set by setQuestionView: 10 for subtype A, 11 for B, 12 for C and 13 for D; save
     * switches on it to know how to read the rows.
     */
    private int queSubType;
    private TableLayout mTableLayout;
    /**
     * Questions in display order, possibly shuffled; save walks this same array and uses each
     * question id to look up its row view.
     */
    Question[] questionsArray;
    /**
     * Maps a question id to the answer id last chosen in that question's drop-down; only subtype D
     * uses it.
     */
    Map<Long, Long> resultMap = new HashMap<Long, Long>();
    /**
     * Text shown after a failing save; empty until a save returns false.
     */
    private String mValidationMsg = "";

    @Override
    public View load(ViewGroup parent, final Context context, final Survey survey, Section section) {
        // Set field values
        this.context = context;
        // The page is inflated only on the first load and reused afterwards; the table is emptied
        // below so rows from an earlier load do not pile up.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.survey_matrix_types, parent, false);
        }
        TextView question = (TextView) view.findViewById(R.id.surveyQuestion);
        Utils.setQuestionText(this.context, section, question);

        mTableLayout = (TableLayout) view.findViewById(R.id.containerTableView);
        // Clearing the table before rebuilding keeps exactly one row per question, which the id
        // lookups in save depend on.
        mTableLayout.removeAllViews();
        mTableLayout.refreshDrawableState();

        ArrayList<Question> questions = section.getQuestions();
        // A random section gets a new order on each load, seeded from System.nanoTime, so the rows
        // may come back in a different order when the page is rebuilt.
        if (section.isRandomSec()) {
            long seed = System.nanoTime();
            Collections.shuffle(questions, new Random(seed));
        }
        // Copied to an array that is shared with save, so save sees questions in the same order as
        // the rows.
        questionsArray = new Question[questions.size()];
        questions.toArray(questionsArray);
        setQuestionView(section);
        return view;
    }

    /**
     * Builds the matrix view for the section subtype: "A" radio buttons per row,
     * "B" check boxes per row, "C" text cells per row and "D" a drop-down per row.
     */
    private void setQuestionView(Section section) {
//     1. The first type of question shows a list of  statements to be evaluated by a respondent. These statements are rated on  pre-defined scale.
        if (section.getSubtype().equalsIgnoreCase("A")) {
            // If the subtype matches none of A to D, queSubType keeps its earlier value, which is
            // 0 for a new object, and save then matches no case and returns true.
            queSubType = 10;
            int margin;
            LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Resources r = this.context.getResources();
            // Converts 12 dp to pixels for the column gaps; at density 2.0 this gives 24 px on
            // each side of every header and option.
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Title Row
            TableRow mTitleRow = new TableRow(this.context);
            // Invisible first header cell that stands above the question column, so the answer
            // labels line up over their option columns.
            TextView tempView = new TextView(context);
            tempView.setVisibility(View.INVISIBLE);
            mTitleRow.addView(tempView);
            int maxxTextcount = 0;
            // Header labels come from the first question's answers only, so every row is expected
            // to share that answer list; an empty section makes questionsArray[0] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < questionsArray[0].getAnswers().size(); i++) {
                TextView ansTextview = new TextView(context);
                URLImageParser parser = new URLImageParser(ansTextview, context, 2);
                Spanned htmlSpan = Html.fromHtml(questionsArray[0].getAnswers().get(i).getText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);

                ansTextview.setText(spantext);
                mTitleRow.addView(ansTextview, params);
            }
            mTableLayout.addView(mTitleRow);

            // Longest question text is used as an invisible placeholder for alignment
            for (int i = 0; i < questionsArray.length; i++) {
                Question q = questionsArray[i];
                // Keeps the longest raw question string, measured before HTML parsing, so with
                // lengths 12 and 30 the placeholder gets the 30-character text; on a tie, the
                // first question keeps it because the test is strictly greater.
                if (maxxTextcount < q.getQuestionText().length()) {
                    maxxTextcount = q.getQuestionText().length();
                    tempView.setText(q.getQuestionText());
                }
            }
            for (int i = 0; i < questionsArray.length; i++) {
                Question q = questionsArray[i];
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each question gets its own inflated row from standard_matrix and not a TableRow,
                // so its options are laid out in a LinearLayout.
                final View v = mInflater.inflate(R.layout.standard_matrix, null);

                TextView tempTextView = (TextView) v.findViewById(R.id.temp_ansOption);
                // Gives each row's invisible spacer the same text as the header placeholder, so
                // the question column has one width in the header and in every row.
                tempTextView.setText(tempView.getText().toString());
                tempTextView.setVisibility(View.INVISIBLE);
                TextView mQuestionTextview = (TextView) v.findViewById(R.id.tvQuestion);
                URLImageParser parser = new URLImageParser(mQuestionTextview, context, 2);
                Spanned htmlSpan = Html.fromHtml(q.getQuestionText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                mQuestionTextview.setText(spantext);

                LinearLayout mOptionsll = (LinearLayout) v.findViewById(R.id.llMatrixOptions);

                // The container's view id is the question id cast to int; save finds the row by
                // looking up this id.
                mOptionsll.setTag(q);
                mOptionsll.setId((int) q.getQuestionId());

                List<Answer> currentAnswers = q.getAnswers();    // Put in options
                for (int j = 0; j < currentAnswers.size(); j++) {
                    LayoutInflater radioInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflating against the container without attaching it yields
                    // LinearLayout.LayoutParams, which the cast on the next line depends on.
                    final View mOptionsView = radioInflater.inflate(R.layout.standard_matrix_radio_option, mOptionsll, false);
                    LinearLayout.LayoutParams layoutParameter =
                            (LinearLayout.LayoutParams) mOptionsView.getLayoutParams();

                    layoutParameter.leftMargin = margin;
                    layoutParameter.rightMargin = margin;
                    mOptionsView.setLayoutParams(layoutParameter);

                    final RadioButton rbMatrixOption = (RadioButton) mOptionsView.findViewById(R.id.rbMatrixOption);

                    TextView mOptionTextview   = (TextView) mOptionsView.findViewById(R.id.tvMatrixOption);
                    URLImageParser parser1 = new URLImageParser(mOptionTextview, context, 2);
                    Spanned htmlSpan1 = Html.fromHtml(currentAnswers.get(j).getText(), parser1, null);
                    SpannableString spantext1 = new SpannableString(htmlSpan1);
                    mOptionTextview.setText(spantext1);

                    // Option labels are hidden in the rows because the header row already shows
                    // them above each column.
                    mOptionTextview.setVisibility(View.INVISIBLE);
                    // The answer id is stored as an Integer tag; save turns it back into a Long
                    // with Long.parseLong(tag.toString()).
                    Integer rbID = (int) currentAnswers.get(j).getId();
                    rbMatrixOption.setTag(rbID);
                    rbMatrixOption.setButtonDrawable(R.drawable.unchecked);
                    // Each radio button sits in its own RelativeLayout, so no RadioGroup enforces
                    // a single choice; this handler unchecks every option in the row and then
                    // checks the clicked one, giving one selection per question.
                    rbMatrixOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each child of the options container is expected to be a
                            // RelativeLayout holding an rbMatrixOption button; another root type
                            // in the option layout would cause a ClassCastException here and in
                            // save.
                            for (int x = 0; x < mOptionsll.getChildCount(); x++) {
                                RelativeLayout llvg = (RelativeLayout) mOptionsll.getChildAt(x);
                                RadioButton rb = (RadioButton) llvg.findViewById(R.id.rbMatrixOption);
                                rb.setChecked(false);
                                rb.setButtonDrawable(R.drawable.unchecked);
                            }
                            ((RadioButton) v).setChecked(true);
                            ((RadioButton) v).setButtonDrawable(R.drawable.checked);
                        }
                    });
                    // A default answer is pre-checked only when the response has no saved answer
                    // list yet, so a saved choice always wins over the default.
                    if (currentAnswers.get(j).getIsDefault()) {      // For setting default value
                        if (q.getResponse().getAnswerIds() == null) {    // Set defaultif value not present in List
                            rbMatrixOption.setChecked(true);
                            rbMatrixOption.setButtonDrawable(R.drawable.checked);
                        }
                    }
                    try {
                        // Only the first saved answer id is compared. A null or empty saved list
                        // throws here, the exception is swallowed and the button is left as it is.
                        if (currentAnswers.get(j).getId() == q.getResponse().getAnswerIds().get(0)) {         // Matching answer Ids to check match
                            rbMatrixOption.setChecked(true);
                            rbMatrixOption.setButtonDrawable(R.drawable.checked);
                        }
                    } catch (Exception e) {
                    }
                    mQuestionTextview.setTag(rbMatrixOption);
                    mOptionsll.addView(mOptionsView);
                }
                mTableLayout.addView(v);
            }
//       2.The second type of question displays statements in multiple rows; respondent is asked to check
//                   for presence or absence of the given phenomenon in all those circumstances.
        } else if (section.getSubtype().equalsIgnoreCase("B")) {
            // Subtype B: each answer column holds a check box, so a question can have several
            // answers.
            queSubType = 11;
            LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not dp, unlike the 12 dp used for subtype A.
            params.leftMargin = 10;
            params.rightMargin = 25;
            // Title Row
            TableRow mTitleRow = new TableRow(this.context);
            TextView tempView = new TextView(context);
            tempView.setVisibility(View.INVISIBLE);
            mTitleRow.addView(tempView, params);
            for (int i = 0; i < questionsArray[0].getAnswers().size(); i++) {
                TextView ansTextview = new TextView(context);
                URLImageParser parser = new URLImageParser(ansTextview, context, 2);
                Spanned htmlSpan = Html.fromHtml(questionsArray[0].getAnswers().get(i).getText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                ansTextview.setText(spantext);
                mTitleRow.addView(ansTextview, params);
            }
            mTableLayout.addView(mTitleRow);

            // Applies to the question cells added below, which share this params object.
            params.topMargin = 13;
            for (int i = 0; i < questionsArray.length; i++) {
                Question q = questionsArray[i];      // Get current Question
                TableRow row = new TableRow(this.context);
                // The TableRow id is the question id; in save, child 0 of this row is the label
                // and children 1 onward are the check boxes in answer order.
                row.setId((int) q.getQuestionId());
                TextView queText = new TextView(context);
                URLImageParser parser = new URLImageParser(queText, context, 2);
                Spanned htmlSpan = Html.fromHtml(q.getQuestionText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                queText.setText(spantext);
                row.addView(queText, params);
                Answer[] currentAnswers = new Answer[q.getAnswers().size()];
                q.getAnswers().toArray(currentAnswers);
                for (int j = 0; j < currentAnswers.length; j++) {
                    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rowParams.gravity = Gravity.CENTER;
                    CheckBox cb = new CheckBox(this.context);
                    // The check box id is the answer id cast to int; save reads it back with a
                    // widening cast to long.
                    cb.setId((int) currentAnswers[j].getId());
                    cb.setButtonDrawable(R.drawable.checkbox);
                    // Same rule as the radio rows: a default is checked only when no saved answer
                    // list exists.
                    if (currentAnswers[j].getIsDefault() && q.getResponse().getAnswerIds() == null) {
                        cb.setChecked(true);

                    }

                    try {
                        // Checks the box when its answer id appears anywhere in the saved list; a
                        // null list throws, and the catch leaves the box unchecked.
                        for (int k = 0; k < q.getResponse().getAnswerIds().size(); k++) {
                            if (currentAnswers[j].getId() == q.getResponse().getAnswerIds().get(k)) {
                                cb.setChecked(true);    //i.e checkbox is checked if the answerId is present in List
                            }
                        }
                    } catch (Exception e) {
                    }
                    row.addView(cb, rowParams);
                }
                mTableLayout.addView(row);
            }
        }
//      3.The type of question is spreadsheet kind of questions . Text can be filled in the cells of matrix.
        else if (section.getSubtype().equalsIgnoreCase("C")) {
            // Subtype C: every answer column is a single-line text cell, and a question's response
            // holds the ids of the non-empty cells plus their texts in the same order.
            queSubType = 12;
            LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 25;
            // Title Row
            TableRow mTitleRow = new TableRow(this.context);
            TextView tempView = new TextView(context);
            tempView.setVisibility(View.INVISIBLE);
            mTitleRow.addView(tempView, params);
            for (int i = 0; i < questionsArray[0].getAnswers().size(); i++) {
                TextView qLabel = new TextView(context);
                URLImageParser parser = new URLImageParser(qLabel, context, 2);
                Spanned htmlSpan = Html.fromHtml(questionsArray[0].getAnswers().get(i).getText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                qLabel.setText(spantext);
                mTitleRow.addView(qLabel, params);
            }
            mTableLayout.addView(mTitleRow);
            final float scale = context.getResources().getDisplayMetrics().density;
            // Converts dp to pixels and rounds, e.g. at density 1.5 the cell is 75 × 68 px (50 ×
            // 1.5 + 0.5 = 75.5 → 75, 45 × 1.5 + 0.5 = 68).
            int width = (int) (50 * scale + 0.5f);
            int height = (int) (45 * scale + 0.5f);

            // One fixed cell size is shared by all text cells, with 3 px side and 5 px top and
            // bottom margins.
            LayoutParams param = new TableRow.LayoutParams(width, height);
            param.leftMargin = 3;
            param.rightMargin = 3;
            param.topMargin = 5;
            param.bottomMargin = 5;
            for (int i = 0; i < questionsArray.length; i++) {
                Question q = questionsArray[i];      // Get current Question
                TableRow row = new TableRow(context);
                // Row id is the question id; save reads children 1 onward of this row as the
                // EditText cells.
                row.setId((int) q.getQuestionId());
                TextView qLabel = new TextView(context);
                URLImageParser parser = new URLImageParser(qLabel, context, 2);
                Spanned htmlSpan = Html.fromHtml(q.getQuestionText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                qLabel.setText(spantext);
                row.addView(qLabel, params);
                Answer[] currentAnswers = new Answer[q.getAnswers().size()];
                q.getAnswers().toArray(currentAnswers);


                //restore state
                int count = 0;
                // count walks the saved text list in step with matched ids. For cell ids 5, 6 and
                // 7, saved ids [5, 7] and texts ["a", "b"], cell 5 gets "a", cell 6 stays empty
                // and cell 7 gets "b".
                for (int j = 0; j < currentAnswers.length; j++) {
                    EditText editText = new EditText(context);
                    // The cell's view id is the answer id; save stores this id for every non-empty
                    // cell.
                    editText.setId((int) currentAnswers[j].getId());
                    editText.setTextSize(12);
                    editText.setSingleLine();
                    row.addView(editText, param);
                    // Without a saved response the cell stays empty; this subtype has no default
                    // text.
                    if (q.getResponse().getAnswerIds() == null) {  // Check if answer ids null

                    } else {
                        if (q.getResponse().getAnswerIds().contains(currentAnswers[j].getId())) { // Check if answerid List contain curent answer id
                            // The saved text is placed only when it is not null or empty, and
                            // count moves on only after a text has been used.
                            if (!Utils.stringIsNullOrEmpty(q.getResponse().getAnswerTextList().get(count))) {    // Check if AnswerTextList entries is not empty or null
                                editText.setText(q.getResponse().getAnswerTextList().get(count));
                                count++;

                            }

                        }
                    }
                }
                mTableLayout.addView(row);

            }
        } else if (section.getSubtype().equalsIgnoreCase("D")) {
// 4.The fourth type of question is also based on certain statements to which responses have to be given, each statement with its own drop-down of options.

            queSubType = 13;
            LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 25;
            for (int i = 0; i < questionsArray.length; i++) {
                Question q = questionsArray[i];      // Get current Question
                TableRow row = new TableRow(context);
                row.setId((int) q.getQuestionId());
                TextView qLabel = new TextView(context);
                URLImageParser parser = new URLImageParser(qLabel, context, 2);
                Spanned htmlSpan = Html.fromHtml(q.getQuestionText(), parser, null);
                SpannableString spantext = new SpannableString(htmlSpan);
                qLabel.setText(spantext);
                row.addView(qLabel, params);
                Answer[] currentAnswers = new Answer[q.getAnswers().size()];
                q.getAnswers().toArray(currentAnswers);
                List<String> list = new ArrayList<String>();
                // Placeholder at position 0, so spinner position p stands for currentAnswers[p -
                // 1]; for example, position 2 is the second answer.
                list.add("Select");
                for (int j = 0; j < currentAnswers.length; j++) {
                    list.add(currentAnswers[j].getText());
                }
                Spinner spinner = new Spinner(context);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, list);
                spinner.setAdapter(adapter);
                // The listener is attached before any default is set below, so a default selection
                // reaches resultMap in the same way as a user's pick.
                spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener(q, currentAnswers));

                for (int j = 0; j < currentAnswers.length; j++) {
                    if (currentAnswers[j].getIsDefault()) {
                        if (q.getResponse().getAnswerIds() == null) {
                            // Uses j + 1 to skip the placeholder; if more than one answer is
                            // marked default, the last one wins.
                            spinner.setSelection(j + 1);
                        }
                    }
                }
                row.addView(spinner);
                mTableLayout.addView(row);
            }
        }
    }

    @Override
    public boolean save(Section section) throws Exception {
        // True once any option in the current question is checked; it is reset after each question
        // so the next one starts unchecked.
        boolean checked = false;
        int rowId;

        Question curQuestion;
        switch (queSubType) {
            case 10:
                for (int i = 0; i < questionsArray.length; i++) {
                    curQuestion = questionsArray[i];
                    rowId = (int) curQuestion.getQuestionId();
                    // Finds the options container created for this question in subtype A, whose id
                    // is the question id.
                    LinearLayout ll = (LinearLayout) view.findViewById(rowId);

                    List<Long> answerIds = new ArrayList<Long>();
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        RelativeLayout llvg = (RelativeLayout) ll.getChildAt(j);
                        RadioButton rb = (RadioButton) llvg.findViewById(R.id.rbMatrixOption);
                        if (rb.isChecked()) {
                            checked = true;
                            // Collects the tag of each checked button; the click handler allows
                            // only one, so the list holds at most one id unless a saved choice and
                            // a default were both checked on load.
                            answerIds.add(Long.parseLong(rb.getTag().toString()));
                        }

                        // The response list is replaced on every child pass; after the loop it
                        // holds all checked ids for the question.
                        curQuestion.getResponse().setAnswerIds(answerIds);
                    }
                    // In a required section, the first question with nothing checked stops the
                    // save and returns false; questions after it are not written.
                    if (section.isRequired()) {
                        if (!checked) {
                            mValidationMsg = context.getResources().getString(R.string.singal_select_required_field);
                            return false;
                        }
                    }
                    if (checked) {
                        checked = false;         // No Interfearence
                    }
                }
                break;
            case 11:
                for (int i = 0; i < questionsArray.length; i++) {
                    curQuestion = questionsArray[i];
                    rowId = (int) curQuestion.getQuestionId();
                    // Row lookup by question id; child 0 is the label, so the loop starts at 1.
                    TableRow tr = (TableRow) view.findViewById(rowId);

                    // skip first child because it is the question label
                    List<Long> answerIds = new ArrayList<Long>();
                    for (int j = 1; j < tr.getChildCount(); j++) {
                        CheckBox cb = (CheckBox) tr.getChildAt(j);
                        if (cb.isChecked()) {
                            checked = true;
                            // The check box id is the answer id, so every ticked box adds its id
                            // in column order.
                            answerIds.add((long) cb.getId());

                        }
                        curQuestion.getResponse().setAnswerIds(answerIds);
                    }
                    // Required means each question needs at least one ticked box; the first one
                    // with none ends the save.
                    if (section.isRequired()) {
                        if (!checked) {
                            mValidationMsg = context.getResources().getString(R.string.singal_select_required_field);
                            return false;
                        }
                    }
                    if (checked) {
                        checked = false;         // No Interfearence
                    }
                }
                break;
            case 12:
                for (int i = 0; i < questionsArray.length; i++) {
                    curQuestion = questionsArray[i];
                    rowId = (int) curQuestion.getQuestionId();
                    TableRow tr = (TableRow) view.findViewById(rowId);

                    // skip first child because it is the question label
                    List<Long> answerIds = new ArrayList<Long>();
                    List<String> answerTexts = new ArrayList<String>();
                    for (int j = 1; j < tr.getChildCount(); j++) {
                        // Every child after the label is one of the EditText cells made in
                        // setQuestionView.
                        EditText editText = (EditText) tr.getChildAt(j);
                        // Only non-empty cells are saved, and ids and texts are added together so
                        // their lists stay aligned by index, which the count logic in
                        // setQuestionView relies on when it restores them.
                        if (!Utils.stringIsNullOrEmpty(editText.getText().toString())) {
                            Utils.printLog("Robin", "Responce: " + i + ":" + j + "  " + editText.getText()
                                    .toString(), 'd');
                            answerIds.add((long) editText.getId());
                            answerTexts.add(editText.getText().toString());
                        }
                    }
                    // Stored even when every cell is empty, so cleared texts do not come back.
                    curQuestion.getResponse().setAnswerTextList(answerTexts);
                    curQuestion.getResponse().setAnswerIds(answerIds);
                    // Required here means every cell of every row must be filled. The texts are
                    // stored before this check, so partial input is kept even when save returns
                    // false.
                    if (section.isRequired()) {
                        for (int j = 1; j < tr.getChildCount(); j++) {
                            EditText editText = (EditText) tr.getChildAt(j);
                            if (Utils.stringIsNullOrEmpty(editText.getText().toString())) {
                                mValidationMsg = context.getResources().getString(
                                        R.string.matrix_spreadsheet_required_field);
                                return false;
                            }
                        }
                    }
                    if (checked) {
                        checked = false;         // No Interfearence
                    }
                }
                break;
            case 13:
                // Drop-down answers come only from resultMap, filled by the spinner listener. A
                // question with no choice gets an empty list, or fails a required section.
                for (int i = 0; i < questionsArray.length; i++) {
                    List<Long> answerIds = new ArrayList<Long>();
                    curQuestion = questionsArray[i];
                    Utils.printLog("Robin", "Final answer:" + String.valueOf(resultMap.get(curQuestion
                            .getQuestionId())), 'd');
                    // A question whose spinner never reported a real answer has no key in the map;
                    // it gets an empty list, or the save fails when the section is required.
                    if (resultMap.containsKey(curQuestion.getQuestionId())) {
                        answerIds.add(resultMap.get(curQuestion.getQuestionId()));
                    } else if (section.isRequired()) {
                        mValidationMsg = context.getResources().getString(R.string.singal_select_required_field);
                        return false;
                    }
                    // At most one id is stored per drop-down question.
                    curQuestion.getResponse().setAnswerIds(answerIds);
                }
                break;
        }

        return true;
    }

    // Spinner Event Listener

    public class CustomOnItemSelectedListener implements OnItemSelectedListener {
        /**
         * The question this spinner belongs to, used as the key into resultMap.
         */
        Question que;
        /**
         * Answers in spinner order after the placeholder; index position - 1 maps a spinner
         * position to its answer.
         */
        Answer[] currentAnswers;

        public CustomOnItemSelectedListener(Question q, Answer[] currentAnswers) {
            this.que = q;
            this.currentAnswers = currentAnswers;
        }

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // Position 0 is the placeholder and is not recorded; any later position writes the
            // matching answer id into resultMap, replacing an earlier choice for the same
            // question.
            if (position > 0) {
                Utils.printLog("Robin", que.getQuestionId() + "    " + currentAnswers[position - 1].getId() + "  " +
                        ":Current answer id: " + currentAnswers[position - 1].getText(), 'd');
                resultMap.put(que.getQuestionId(), currentAnswers[position - 1].getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    @Override
    public boolean goingBack() {
        // Returns true with no check and no saving.
        return true;
    }

    @Override
    public boolean requiresScroll() {
        // Always reports that this page needs a scrolling container.
        return true;
    }

    @Override
    public String getValidationMessage() {
        // Returns the message from the most recent failing save; save does not clear it when it
        // succeeds.
        return mValidationMsg;
    }
}
