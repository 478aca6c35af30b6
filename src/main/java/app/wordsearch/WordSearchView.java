/*
 * A touch-driven word search board: setupBoard hides up to 10 words of 4 to 8 letters in a grid,
 * horizontally or vertically in either direction, and fills the rest with random letters taken
 * from the words. A transparent overlay above the grid turns taps and drags into checked GridCells
 * in handleTouch. cellListener pairs a first and a second checked cell, reads the letters between
 * them with wordBetween and matches them against the remaining words. Found words are disabled on
 * the board and removed from words; the listener gets onAnswered for each counted pick and
 * onFinished once words is empty. The letters array, placedIndices and words are shared by
 * placement, selection and the finish check, and all are rebuilt on each loadEntries.
 */
package app.wordsearch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.Question;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.eflatoolkit.panels.WeightedGrid;

import java.util.ArrayList;
import java.util.Locale;

import utils.AppSettings;
import utils.Dimens;

import controls.GridCell;

import dialogs.ConfirmDialog;

import games.WordEntry;
import games.WordSearchListener;

import app.search.SharedRandom;

import shapes.RoundedView;

class WordSearchView extends RelativeLayout
{
    private final Context context;
    private final int highlightSize, cellMargin;
    /**
     * Portrait grid; the constructor swaps to 8 rows by 12 columns in landscape, so 8 stays the
     * shorter side either way.
     */
    private int rows = 12, columns = 8;

    /**
     * Cell indices (row * columns + column) of the first and last letter of every placed word;
     * canPlaceWord uses them to keep crossings off word ends.
     */
    private ArrayList<Integer> placedIndices;
    /**
     * Words still to find; null until the first setupBoard, then shrinking as words are found.
     */
    private ArrayList<String> words;
    private int wordCount = 0;
    /**
     * The checked cell waiting for a second pick; null when no selection is open.
     */
    private GridCell firstCell;
    /**
     * Indexed [row][column]; a cell is null until a word letter or a filler letter is put there.
     */
    private Character[][] letters;
    private ArrayList<Question> entries;
    /**
     * Once true, cell changes are ignored and canLeave lets the panel close.
     */
    private boolean solved = false;
    private TouchInfo touchStart;

    private WordSearchListener listener;
    private final WeightedGrid gridView;
    private final RoundedView selectionHighlight;
    private final View touchOverlay;

    private final GridCell.CheckedListener cellListener = new GridCell.CheckedListener()
    {
        @Override
        public void onCheckedChanged(GridCell view, boolean checked)
        {
            if (solved) return;

            if (view.isChecked())
            {
                // A check with no open, still-checked first cell starts a new selection.
                if (firstCell == null || !firstCell.isChecked())
                {
                    firstCell = view;
                    return;
                }

                // Letters are read from the first cell toward the second, so a word must be picked
                // from its start: a word placed leftward as b, i, r, d in columns 5 to 2 matches
                // only when column 5 is picked first.
                String betweenWord = wordBetween(firstCell, view);
                if (words.contains(betweenWord))
                {
                    // Disabled cells can no longer start or end a selection; since crossings never
                    // sit on word ends, the ends of words still hidden stay selectable.
                    disableRange(firstCell, view);
                    firstCell = null;
                    words.remove(betweenWord);

                    if (listener != null)
                        listener.onAnswered(true, findEntry(betweenWord));

                    checkFinished();
                } else
                {
                    // Unchecking view re-enters this listener with no effect, and unchecking
                    // firstCell re-enters it with firstCell == view, which clears firstCell there
                    // as well.
                    view.setChecked(false);
                    firstCell.setChecked(false);
                    firstCell = null;

                    // Diagonal picks give null, and short picks such as two neighbours give fewer
                    // letters than the 4 every hidden word has, so neither counts as a mistake.
                    if (listener != null && betweenWord != null && betweenWord.length() >= 4)
                        listener.onAnswered(false, findEntry(null));
                }

            } else if (firstCell == view) firstCell = null;
        }
    };

    WordSearchView(Context context)
    {
        super(context);
        this.context = context;

        cellMargin = Dimens.toPx(context, 1);
        highlightSize = Dimens.toPx(context, 10);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            columns = 12;
            rows = 8;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridView = new WeightedGrid(context);
        gridView.setRowCount(rows);
        gridView.setColumnCount(columns);
        gridView.setLayoutParams(layoutParams);
        addView(gridView.getRootView());

        RelativeLayout.LayoutParams highlightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 2 * highlightSize square with corner radius highlightSize is a round dot, which
        // handleTouch stretches into a pill.
        highlightParams.width = highlightParams.height = 2 * highlightSize;

        selectionHighlight = new RoundedView(context);
        selectionHighlight.setCornerRadii(highlightSize, highlightSize, highlightSize, highlightSize);
        selectionHighlight.setColor(Color.argb(80, 230, 230, 230));
        selectionHighlight.setLayoutParams(highlightParams);
        selectionHighlight.setClickable(false);
        selectionHighlight.setVisibility(View.GONE);
        addView(selectionHighlight);

        // Added last so it lies above the grid and gets every touch; cells change only through
        // handleTouch. Being clickable lets it consume the gesture even though handleTouch returns
        // false, so MOVE and UP events keep arriving.
        touchOverlay = new View(context);
        touchOverlay.setLayoutParams(layoutParams);
        touchOverlay.setClickable(true);
        touchOverlay.setBackgroundColor(Color.argb(0, 0, 0, 0));
        touchOverlay.setOnTouchListener((view, event) -> handleTouch(view, event));
        addView(touchOverlay);
    }

    public void setListener(WordSearchListener listener)
    {
        this.listener = listener;
    }

    public boolean isSolved()
    {
        return solved;
    }

    /**
     * Builds WordEntry objects with the sourceLang side lowercased in that language's locale and
     * passed as the second argument, whichever of the two item words it is, then rebuilds the
     * board from them.
     */
    void loadEntries(ArrayList<TrainingItem> entries, String sourceLang)
    {
        this.entries = new ArrayList<>();
        Locale locale = new Locale(sourceLang);

        for (TrainingItem item : entries)
        {
            if (sourceLang.equals(item.getLangCode1()))
            {
                this.entries.add(new WordEntry(item.getWord2(),
                        item.getWord1().toLowerCase(locale),
                        item.getId(),
                        1));
            } else
            {
                this.entries.add(new WordEntry(item.getWord1(),
                        item.getWord2().toLowerCase(locale),
                        item.getId(),
                        1));
            }
        }
        setupBoard(this.entries);
    }

    int getWordCount()
    {
        return wordCount;
    }

    ArrayList<String> getRemainingWords()
    {
        return words;
    }

    // Directions: 0 = right, 1 = down, 2 = left, 3 = up
    private void placeWord(int index, int d, String word)
    {
        // Writes the word along direction d from index without bounds checks, so it must only
        // follow a true canPlaceWord. With 8 columns, index 19 is row 2, column 3; a four-letter
        // word going down fills rows 2 to 5 and records indices 19 and 43.
        int x = index / columns;
        int y = index % columns;
        placedIndices.add(index);

        for (int i = 0; i < word.length(); i++)
        {
            letters[x][y] = word.charAt(i);

            if (i == word.length() - 1)
                placedIndices.add(y + columns * x);

            if (d == 0) y++;
            else if (d == 1) x++;
            else if (d == 2) y--;
            else if (d == 3) x--;
        }
    }

    private boolean handleTouch(View view, MotionEvent event)
    {
        // No cells before the first board is built or when nothing could be placed.
        if (gridView.getChildAt(0) == null) return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The dot is placed with its left edge at the finger, centred vertically on it, and
            // reset to its round width.
            touchStart = new TouchInfo(event);
            selectionHighlight.setTranslationX(touchStart.getX());
            selectionHighlight.setTranslationY(touchStart.getY() - highlightSize);
            RelativeLayout.LayoutParams highlightParams = (RelativeLayout.LayoutParams) selectionHighlight.getLayoutParams();
            highlightParams.width = 2 * highlightSize;
            selectionHighlight.setLayoutParams(highlightParams);
            selectionHighlight.setVisibility(View.VISIBLE);

        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // Ignores an up with no matching down, or one from another pointer.
            if (touchStart == null || touchStart.getPointerId() != event.getPointerId(0))
                return false;

            // Cell pitch is the first cell's measured size plus its margin on both sides; with 40
            // px cells and a 1 px margin the pitch is 42, so x = 130 falls in column 3. Every cell
            // is taken to share child 0's size.
            int width = gridView.getChildAt(0).getMeasuredWidth() + 2 * cellMargin;
            int height = gridView.getChildAt(0).getMeasuredHeight() + 2 * cellMargin;
            View startView = gridView.getChildAt((int) (touchStart.getY() / height),
                    (int) (touchStart.getX() / width));
            // Here x is the row and y the column, as in the letters array.
            int x = (int) (event.getY() / height);
            int y = (int) (event.getX() / width);
            View endView = gridView.getChildAt(x, y);

            // Both ends must be existing, enabled cells; otherwise the gesture is dropped.
            if (startView != null && startView.isEnabled() && endView != null && endView.isEnabled())
            {
                // A tap toggles that cell, which opens or closes a selection through cellListener.
                if (startView == endView)
                {
                    GridCell v = (GridCell) startView;
                    v.setChecked(!v.isChecked());

                } else
                {
                    // A drag is a complete pick: any open first cell is dropped, so the start cell
                    // becomes firstCell and the end cell is checked against it.
                    if (firstCell != null && firstCell.isEnabled() && firstCell.isChecked())
                        firstCell.setChecked(false);

                    ((GridCell) startView).setChecked(true);
                    ((GridCell) endView).setChecked(true);
                }
            }
            selectionHighlight.setVisibility(View.GONE);

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            // A cancelled gesture leaves no start, so a later stray up is ignored.
            touchStart = null;
            selectionHighlight.setVisibility(View.GONE);

        } else if (event.getAction() == MotionEvent.ACTION_MOVE && touchStart != null)
        {
            float dx = event.getX() - touchStart.getX();
            float dy = event.getY() - touchStart.getY();
            RelativeLayout.LayoutParams highlightParams = (RelativeLayout.LayoutParams)
                    selectionHighlight.getLayoutParams();
            // The pill stretches to the finger distance, but never below its round width; dx = 30
            // and dy = 40 give width 50 and a rotation of about 53.13 degrees.
            highlightParams.width = (int) Math.max(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)), 2 * highlightSize);
            selectionHighlight.setLayoutParams(highlightParams);
            selectionHighlight.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
            // The pivot sits at the left edge and 10 * cellMargin down, the nominal half height,
            // so the pill turns around the start point.
            selectionHighlight.setPivotY(10 * cellMargin);
            selectionHighlight.setPivotX(0);
        }

        return false;
    }

    // A word may cross other words only on matching letters, never on their start or end cells
    private boolean canPlaceWord(int index, int d, String word)
    {
        // With 12 rows and 8 columns, index 6 is row 0, column 6, and a four-letter word going
        // right fails at the second step, because column 8 is past the last column 7.
        int x = index / columns;
        int y = index % columns;

        // The first cell must be empty; inside the loop a direction outside 0 to 3 rejects the
        // word.
        if (letters[x][y] != null) return false;
        for (int i = 1; i < word.length(); i++)
        {
            if (d == 0) y++;
            else if (d == 1) x++;
            else if (d == 2) y--;
            else if (d == 3) x--;
            else return false;

            if (x > rows - 1 || x < 0 || y > columns - 1 || y < 0) return false;

            if (letters[x][y] != null)
            {
                if (placedIndices.contains(y + columns * x))
                    return false;
                // A crossing must repeat the letter already there, so the existing word stays
                // readable.
                if (letters[x][y] != word.charAt(i))
                    return false;
            }
        }

        // After the loop x and y point at the last letter's cell, which must be empty like the
        // first.
        return letters[x][y] == null;
    }

    /**
     * Disables every cell from child1 to child2 inclusive along their shared row or column; the
     * loop stops on the end cell, so that one is disabled after it. cellListener calls this only
     * for a matched word, which is always straight.
     */
    private void disableRange(GridCell child1, GridCell child2)
    {
        int x1 = gridView.getRowOf(child1);
        int y1 = gridView.indexInRow(child1);
        int x2 = gridView.getRowOf(child2);
        int y2 = gridView.indexInRow(child2);
        int step;

        if (x1 == x2)
        {
            for (step = y1; step != y2; step = step + (y1 < y2 ? 1 : -1))
                gridView.getChildAt(x1, step).setEnabled(false);

            gridView.getChildAt(x1, step).setEnabled(false);

        } else if (y1 == y2)
        {
            for (step = x1; step != x2; step = step + (x1 < x2 ? 1 : -1))
                gridView.getChildAt(step, y1).setEnabled(false);

            gridView.getChildAt(step, y1).setEnabled(false);
        }
    }

    /**
     * Joins letters from child1 to child2 inclusive along a shared row or column, in that order;
     * one cell gives one letter, and cells sharing neither give null.
     */
    private String wordBetween(GridCell child1, GridCell child2)
    {
        int x1 = gridView.getRowOf(child1);
        int y1 = gridView.indexInRow(child1);
        int x2 = gridView.getRowOf(child2);
        int y2 = gridView.indexInRow(child2);
        int step;

        if (x1 == x2)
        {
            StringBuilder b = new StringBuilder();
            for (step = y1; step != y2; step = step + (y1 < y2 ? 1 : -1))
                b.append(letters[x1][step]);

            return b.append(letters[x1][step]).toString();

        } else if (y1 == y2)
        {
            StringBuilder b = new StringBuilder();
            for (step = x1; step != x2; step = step + (x1 < x2 ? 1 : -1))
                b.append(letters[step][y1]);

            return b.append(letters[step][y1]).toString();
        }

        return null;
    }

    /**
     * Setting solved here also mutes cellListener, so onFinished fires once per board.
     */
    private void checkFinished()
    {
        if (words.size() == 0)
        {
            solved = true;
            if (listener != null)
                listener.onFinished();
        }
    }

    /**
     * True when either string contains the other, as with bird and birds, so a shorter word never
     * lies inside a longer one on the board.
     */
    private boolean containsOverlap(ArrayList<String> words, String match)
    {
        for (String word : words)
        {
            if (word.contains(match) || match.contains(word))
                return true;
        }
        return false;
    }

    private void setupBoard(ArrayList<Question> candidates)
    {
        solved = false;
        gridView.clear();
        placedIndices = new ArrayList<>();
        this.words = new ArrayList<>();
        wordCount = 0;
        letters = new Character[rows][columns];
        // With no candidates, the board and words stay empty and no dialog is shown.
        if (candidates.size() == 0) return;

        ArrayList<String> allWords = new ArrayList<>();
        ArrayList<Character> randomLetters = new ArrayList<>();
        for (Question item : candidates)
        {
            String word = item.getCorrectAnswer();
            // Length 4 to 8: 8 is the shorter grid side in either orientation, so each accepted
            // word fits in every direction from some cell, and 4 matches the mistake threshold in
            // cellListener.
            if (allWords.contains(word) ||
                    word.length() > 8 ||
                    word.length() < 4 ||
                    containsOverlap(allWords, word))
            {
                continue;
            }

            boolean lettersOnly = true;
            for (char letter : word.toCharArray())
            {
                if (Character.isLetter(letter))
                {
                    // Filler letters are up to 15 distinct letters drawn from the candidates,
                    // including words later dropped for a non-letter or never placed.
                    if (randomLetters.size() < 15 && !randomLetters.contains(letter))
                        randomLetters.add(letter);
                } else
                {
                    lettersOnly = false;
                    break;
                }
            }

            if (lettersOnly)
                allWords.add(word);
        }

        int retry = 0;
        // At most 10 words and 250 random attempts in total, successful or not; a placed word
        // leaves allWords, so it is never placed twice.
        while (this.words.size() < 10 && retry < 250 && allWords.size() > 0)
        {
            int pos = SharedRandom.RANDOM.nextInt(rows * columns);
            int direction = SharedRandom.RANDOM.nextInt(4);
            String word = allWords.get(SharedRandom.RANDOM.nextInt(allWords.size()));

            if (canPlaceWord(pos, direction, word))
            {
                placeWord(pos, direction, word);
                allWords.remove(word);
                this.words.add(word);
            }

            retry++;
        }

        wordCount = this.words.size();
        if (wordCount == 0)
        {
            // Marking the board solved keeps selection inert and lets canLeave pass.
            ConfirmDialog.showMessage(this,
                    "The game cannot install.",
                    "The reason : Appropriate words could not find.");
            solved = true;
            return;
        }

        // Cells are added in row-major order, one per letters entry.
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // randomLetters is non-empty here, since a placed word consists of letters, which
                // were collected unless 15 were already held.
                if (letters[i][j] == null)
                    letters[i][j] = randomLetters.get(SharedRandom.RANDOM.nextInt(randomLetters.size()));

                GridCell view = new GridCell(context);
                view.setFontSize(AppSettings.getFontSize() + 2);
                view.setText(String.valueOf(letters[i][j]));
                view.setOnCheckedChangedListener(cellListener);
                gridView.addView(view, cellMargin);
            }
        }
    }

    /**
     * Returns the entry whose correct answer equals word, or a placeholder with id -1 for null or
     * unmatched words; the panel skips saving when the id is -1.
     */
    private Question findEntry(String word)
    {
        if (entries != null && word != null)
        {
            for (Question item : entries)
            {
                if (item.getCorrectAnswer().equals(word))
                    return item;
            }
        }

        return new WordEntry("", word == null ? "" : word, -1, 0);
    }

    /**
     * Snapshot of the ACTION_DOWN event: its position and the first pointer id, which is checked
     * again on ACTION_UP.
     */
    private static class TouchInfo
    {
        private final float x, y;
        private final int action;
        private final int pointerId;

        public TouchInfo(MotionEvent event)
        {
            this.x = event.getX();
            this.y = event.getY();
            this.action = event.getAction();
            this.pointerId = event.getPointerId(0);
        }

        public int getPointerId()
        {
            return pointerId;
        }

        public float getX()
        {
            return x;
        }

        public float getY()
        {
            return y;
        }
    }
}
