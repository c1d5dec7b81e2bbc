/*
 * Runs one round of a wheel-and-word guessing game for three players, holding the wheel, the
 * letter cells, the on-screen keyboard and three player panels on one screen. A finished spin
 * arrives in EndRotate, which either acts locally for an own or computer player or, in
 * multiplayer, replays the next queued answer of a remote player. Letter and word guesses go
 * through onDialogSelectChar for scoring and then EndTurn, which passes the turn, spins for a
 * computer player on the server, or ends the game. Moves of the own player are sent through the
 * activity as short byte messages tagged by their first byte. Current player, tour, word and
 * answer queue live in MainActivity and are read and changed in place, so onResume has to run
 * before any callback, because it attaches the listeners and sets wordBox in init.
 */
package com.DrameZo.baraban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GameFragment extends Fragment implements BarabanResultListener, WordBoxView.OnFragmentInteractionListener,
        KeyboardDialog.KeyboardDialogListener,
        TwoBoxFragment.TwoBoxListener,
        PrizeFragment.PrizeListener {
    private AdView adView;
    BarabanImage imgB;
    private KeyboardDialog keyboradDialog;
    /**
     * Letters opened in a row by the current player; it is reset whenever the turn passes, and the
     * two-box dialog opens when it reaches 3.
     */
    private int charCounter;
    private WordBoxView wordBox;
    MainActivity app;
    /**
     * Last spin result, read later by prizeScore and by letter scoring, so those need a spin to
     * have ended first.
     */
    private BarabanResult currentResult;
    private InterstitialAd interstitial;
    /**
     * Counts turn ends of the own human player; on the fifth one the word description is shown
     * again and the count restarts.
     */
    private int descriptionCounter = 0;
    private boolean executeEndRotate = false;

    /**
     * Index 0 to 2 of the current player in the activity's player list, kept in step with
     * app.currentPlayer by initPlayers and nextPlayer.
     */
    private int currentPlayerNum = 0;
    /**
     * False until the first init, so letters and active flags are set up only once and a resume
     * keeps the game state.
     */
    private boolean started = false;
    private AlertDialog alert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_game, container, false);
        app = (MainActivity) getActivity();
        imgB = (BarabanImage) v.findViewById(R.id.imageBaraban);

        // A keyboard dialog that survived re-creation is found by the same tag showKeyboard uses,
        // so a second one is not made.
        keyboradDialog = (KeyboardDialog) getChildFragmentManager().findFragmentByTag("keyboard");
        if (keyboradDialog == null) {
            keyboradDialog = new KeyboardDialog();
            keyboradDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        charCounter = 0;
        adView = new AdView(getActivity());
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setVisibility(AdView.VISIBLE);
        RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.mainLayoutInGame);
        // Index 2 places the banner at that position in the layout's child order.
        layout.addView(adView, 2);
        // One request serves both the banner and the interstitial; the emulator and the listed
        // devices get test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("0FC8B5703FFC60AB2D1696A79A35B912")
                .addTestDevice("8A86D018C12CADAE47FA192479E21447")
                .build();
        adView.loadAd(adRequest);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Loaded now so that endGame can show it at once through displayInterstitial.
        interstitial.loadAd(adRequest);
        return v;
    }

    public void displayInterstitial() {
        // If loading has not finished, nothing is shown and no retry is made.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onPause() {
        adView.pause();
        // Every listener added in onResume or init is removed so callbacks do not reach a paused
        // screen; wordBox is set only in init, so this needs onResume to have run first.
        imgB.removeBarabanResultListener(this);
        wordBox.onDeatach();
        keyboradDialog.removeListeners();
        app.getPlayer(0).Deattach();
        app.getPlayer(1).Deattach();
        app.getPlayer(2).Deattach();
        if (keyboradDialog.isVisible()) {
            keyboradDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached before init, because init may replay a queued remote spin that
        // ends in callbacks here.
        imgB.addBarabanResultListener(this);
        keyboradDialog.addListeners(this);
        adView.resume();
        init();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("Baraban", "OnDestroy GameFragment");
        super.onDestroy();
    }

    public void init() {
        if (getView() != null) {
            wordBox = (WordBoxView) getView().findViewById(R.id.wordFragment);
            if (wordBox != null) {
                // The letters are set once; a resume keeps the opened cells.
                if (!started) wordBox.SetLeterBox(app.SourceWord.Word);
                wordBox.onAttach(this);
            }
        }
        initPlayers();
        // The wheel is disabled while the turn belongs to a player on another device or to the
        // computer.
        if (!app.currentPlayer.Own) BlockUI();
        // The description is shown on every resume, and closing it leads to onCloseDescription.
        ShowSourceDescription();
        started = true;
        // A remote spin that arrived before this screen existed is replayed now.
        msgResived();
    }

    private void initPlayers() {
        // Players are made active when the tour starts; a resume keeps those who are out.
        if (!started) {
            app.getPlayer(0).isActive = true;
            app.getPlayer(1).isActive = true;
            app.getPlayer(2).isActive = true;
        }
        // In tour 2 the player who accepted the super game plays it.
        for (int i = 0; app.currentTour == 2 && i < 3; i++) {
            if (app.getPlayer(i) == app.currentPlayer) currentPlayerNum = i;
        }
        // Outside tour 2 this forces the activity's current player back to the stored index, which
        // is 0 on a fresh fragment; e.g. tour 2 with player 1 current gives index 1, hides panels
        // 1 and 3 and makes players 0 and 2 inactive.
        app.currentPlayer = app.getPlayer(currentPlayerNum);
        if (getView() != null) {
            PlayerInfoView f = (PlayerInfoView) getView().findViewById(R.id.playerFragment1);
            f.LinkTo(app.getPlayer(0));
            if (app.currentTour == 2 && currentPlayerNum != 0) {
                f.setVisibility(View.GONE);
                app.getPlayer(0).isActive = false;
            }
            f = (PlayerInfoView) getView().findViewById(R.id.playerFragment2);
            f.LinkTo(app.getPlayer(1));
            if (app.currentTour == 2 && currentPlayerNum != 1) {
                f.setVisibility(View.GONE);
                app.getPlayer(1).isActive = false;
            }
            f = (PlayerInfoView) getView().findViewById(R.id.playerFragment3);
            f.LinkTo(app.getPlayer(2));
            if (app.currentTour == 2 && currentPlayerNum != 2) {
                f.setVisibility(View.GONE);
                app.getPlayer(2).isActive = false;
            }
        }
    }


    private void showKeyboard() {
        // Showing an already visible dialog again is skipped.
        if (!keyboradDialog.isVisible()){
            FragmentManager fm = getChildFragmentManager();
            keyboradDialog.show(fm, "keyboard");
        }
    }

    private void showTwoBox() {
        // A new dialog is made for each use and linked to this fragment so its box choice comes
        // back in onSelectBox.
        TwoBoxFragment twoBoxDialog = new TwoBoxFragment();
        twoBoxDialog.onAttach(this);
        FragmentManager fm = getChildFragmentManager();
        twoBoxDialog.show(fm, "twobox");
        // For a computer player the dialog is marked with isEnemy.
        if (app.currentPlayer.Comp) {
            twoBoxDialog.isEnemy = true;
        }
    }

    private void showPrize() {
        // Only a local human in single-player is asked whether to take the prize; computer, remote
        // and multiplayer cases take the spin score directly.
        if (!app.currentPlayer.Comp && !app.mMultiplayer) {
            final PrizeFragment prizeDialog = new PrizeFragment();
            prizeDialog.onAttach(this);
            final FragmentManager fm = getChildFragmentManager();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Будете брать приз?")
                    .setCancelable(false)
                    .setPositiveButton("да", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    prizeDialog.show(fm, "twobox");
                                }
                            })
                    .setNegativeButton("нет", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    prizeScore();
                                }
                            });
            builder.create().show();
        } else {
            prizeScore();
        }

    }

    private void prizeScore() {
        // Only the own player scores and broadcasts here; for a remote player the score arrives as
        // a queued Prize answer. The score is sent high byte first, e.g. 1500 gives 0x05 and 0xDC.
        // EndTurn(false) keeps the turn with the same player.
        if (app.currentPlayer.Own) {
            app.currentPlayer.addScore(currentResult.Score);
            app.SendMessage(new byte[]{'P', (byte) (currentResult.Score >> 8), (byte) (currentResult.Score)});
        }
        EndTurn(false);
    }

    @Override
    public void onSelectPrize(int score) {
        app.currentPlayer.addScore(score);
        app.currentPlayer.isActive = false;
        charCounter = 0;
        app.achiev_oponentNotTurn = false;
        nextPlayer();
        app.endScreen();
    }

    @Override
    public void onSelectBox(int score) {
        app.currentPlayer.addScore(score);
    }

    /**
     * Only tour 2 asks for letters; integer division happens before Math.round, so a 7-letter word
     * asks for 3 letters. The wheel stays blocked in either answer, since only a guess is
     * expected.
     */
    private void onCloseDescription() {
        if (app.currentTour == 2) {
            final int numChar = Math.round(app.SourceWord.Word.length() / 2);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Назовите " + numChar + " буквы")
                    .setCancelable(false)
                    .setPositiveButton("ок", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    keyboradDialog.setEnterWord(numChar);
                                    showKeyboard();
                                }
                            })
                    .setNegativeButton("так отгадаю", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
            BlockUI();
            showMessage("назовите слово");
        }
    }

    @Override
    public void EndRotate(BarabanResult e) {
        currentResult = e;
        showMessage(currentResult.Message);
        if (app.mMultiplayer && !app.currentPlayer.Own) {
            EndRotateMultiplayer();
        } else {
            EndRotateSingleplayer();
        }
    }

    /**
     * Handles own players, computer players and single-player games; each result of the own player
     * is sent as a two-byte message so the other side can queue the same answer. ContinueTurn does
     * nothing more, so the same player spins again.
     */
    private void EndRotateSingleplayer() {
        switch (currentResult.BarabanResultType) {
            case ContinueTurn:
                if (app.currentPlayer.Own) {
                    app.SendMessage(new byte[]{'C', 'C'});
                }
                break;
            case Bankrot:
                if (app.currentPlayer.Own) {
                    app.SendMessage(new byte[]{'B', 'B'});
                }
                // Bankrupt wipes the whole score before the turn passes.
                app.currentPlayer.setScore(0);
                EndTurn(true);
                break;
            case Keyboard:
            case Double:
                if (!app.currentPlayer.Comp) {
                    // A human on another device in single-player gets no keyboard here, while a
                    // computer player presses a random key.
                    if (app.currentPlayer.Own) showKeyboard();
                } else {
                    keyboradDialog.pressRandomButton();
                }
                break;
            case Prize:
                showPrize();
                break;
            case Plus:
                if (!app.currentPlayer.Comp) {
                    if (app.currentPlayer.Own) {
                        // Plus lets the own human pick a cell to open, and the wheel stays blocked
                        // until a cell is chosen in onFragmentInteraction.
                        wordBox.Expand();
                        BlockUI();
                    }
                } else {
                    wordBox.selectRandomPosition();
                }
                break;
            case EndTurn:
                if (app.currentPlayer.Own) {
                    app.SendMessage(new byte[]{'0', '0'});
                }
                EndTurn(true);
        }
    }

    /**
     * Takes exactly one queued answer of the remote player and gives it the same effect a local
     * result would have; on an empty queue nothing happens until msgResived or EndTurn calls
     * again. ContinueTurn spins the wheel at the received speed, which ends in EndRotate and takes
     * the next answer.
     */
    private void EndRotateMultiplayer() {
        if (app.answerQueue.isEmpty() == false) {
            Answer answer = app.answerQueue.remove();
            switch (answer.type) {
                case ContinueTurn:
                    StartRotate(answer.intData);
                    break;
                case Bankrot:
                    app.currentPlayer.setScore(0);
                    EndTurn(true);
                    break;
                case Keyboard:
                case Double:
                    onDialogSelectChar(answer.stringData);
                    break;
                case Prize:
                    app.currentPlayer.addScore(answer.intData);
                    EndTurn(false);
                    break;
                case Plus:
                    // For Plus the answer holds the index of the cell to open.
                    wordBox.OpenChar(answer.intData);
                    break;
                case EndTurn:
                    EndTurn(true);
                    break;
            }
        }
    }

    void ShowSourceDescription() {
        // The activity is the dialog context, and closing the dialog goes on to
        // onCloseDescription.
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setTitle("Загаданное слово")
                .setMessage(app.SourceWord.Description)
                .setCancelable(false)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                onCloseDescription();
                            }
                        });
        builder.create().show();
    }

    // interaction with word box
    @Override
    public void onFragmentInteraction(int i) {
        // Values 0 to 8 are taken as a cell index chosen after a Plus; e.g. i = 3 records the
        // word's fourth letter, sends '+' and 3 for an own player, and keeps the turn. The value
        // 100 asks to name the whole word and is accepted only from a local human in
        // single-player.
        if ((i >= 0) && (i < 9)) {
            String ch = app.SourceWord.Word.substring(i, i + 1);
            keyboradDialog.enteredLetters.add(ch);
            if (app.currentPlayer.Own) {
                UnBlockUI();
                app.SendMessage(new byte[]{'+', (byte) i});
            }
            EndTurn(false);
        } else if (i == 100 && !app.currentPlayer.Comp && !app.mMultiplayer) {
            if (app.currentTour == 2) {
                // In tour 2 the whole word is asked for at once, without the confirmation step.
                keyboradDialog.setEnterWord(app.SourceWord.Word.length());
                showKeyboard();
            } else {
                final FragmentActivity a = getActivity();
                if (a != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(a);
                    builder.setMessage("Вы точно хотите назвать слово?")
                            .setCancelable(false)
                            .setPositiveButton("Да", new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            keyboradDialog.setEnterWord(app.SourceWord.Word.length());
                                            showKeyboard();
                                        }
                                    })
                            .setNegativeButton("Нет", new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.create().show();
                }
            }
        }
    }

    private void BlockUI() {
        // Without a view there is nothing to disable, so the call does nothing.
        if (getView() != null) {
            getView().findViewById(R.id.imageBaraban).setEnabled(false);
        }
    }

    private void UnBlockUI() {
        if (getView() != null) {
            getView().findViewById(R.id.imageBaraban).setEnabled(true);
        }
    }

    // Keyboard selection
    @Override
    public void onDialogSelectChar(String ch) {
        // The message is 'E', the byte count and the bytes of the guess in the default charset;
        // e.g. "AB" gives 'E', 2, 'A', 'B'. The count is of bytes, not characters.
        if (keyboradDialog.isVisible()) keyboradDialog.dismiss();
        if (app.currentPlayer.Own) {
            byte[] _word = ch.getBytes();
            byte[] msg = new byte[_word.length + 2];
            int i = 0;
            msg[0] = 'E';
            msg[1] = (byte) _word.length;
            for (byte b : _word) {
                msg[i + 2] = b;
                i++;
            }
            app.SendMessage(msg);
        }
        // if a whole word was entered
        if (ch.length() > 1) {
            // A guess shorter than the word in tour 2 is the set of letters asked for after the
            // description; each one opens at its first position in the word, with no score and no
            // turn change.
            if (ch.length() < app.SourceWord.Word.length() && app.currentTour == 2) {
                for (int i = 0; i < ch.length(); i++) {
                    String temp = String.valueOf(ch.charAt(i));
                    wordBox.OpenChar(temp, app.SourceWord.Word.indexOf(temp));
                    keyboradDialog.enteredLetters.add(temp);
                }
            } else {
                if (app.SourceWord.Word.equals(ch)) {
                    // A correct word scores its length times 2000, e.g. 6 letters give 12000.
                    app.currentPlayer.addScore(app.SourceWord.Word.length() * 2000);
                    endGame();
                } else {
                    // if player has not guessed the word
                    // the score is lost and the turn goes to the next player
                    showMessage("Не угадали.Ваши очки сгорают и вы не можете ходить");
                    app.currentPlayer.setScore(0);
                    app.currentPlayer.isActive = false;
                    charCounter = 0;
                    app.achiev_oponentNotTurn = false;
                    // The turn is passed here, so EndTurn is called with false to avoid passing it
                    // twice.
                    nextPlayer();
                    EndTurn(false);
                }
            }
        } else // if entered a letter
            if (keyboradDialog.enteredLetters.contains(ch)) {
                // A repeated letter costs 100 points and passes the turn.
                showMessage("Такая буквы уже есть. Штраф 100 очков и переход хода");
                app.currentPlayer.removeScore(100);
                EndTurn(true);
            } else {
                showMessage(app.currentPlayer.Name + ": Буква \"" + ch + "\"");
                // OpenChar returns how many cells opened; 0 means the letter is not in the word,
                // so it is recorded and the turn passes.
                int numOpenedLetters = wordBox.OpenChar(ch, app.SourceWord.Word.indexOf(ch));
                if (numOpenedLetters == 0) {
                    keyboradDialog.enteredLetters.add(ch);
                    EndTurn(true);
                } else {
                    if (currentResult.BarabanResultType == BarabanResultEnum.Double) {
                        // Double multiplies the whole score by the number of opened letters plus
                        // one, e.g. 500 with two letters gives 1500; other results add the spin
                        // score per letter, e.g. 300 times 2 gives 600.
                        int newscore = app.currentPlayer.getScore() * (numOpenedLetters + 1);
                        app.currentPlayer.setScore(newscore);
                    } else {
                        app.currentPlayer.addScore(currentResult.Score * numOpenedLetters);
                    }
                    keyboradDialog.enteredLetters.add(ch);
                    charCounter++;
                    // The dialog opens only on the exact third letter, because the counter keeps
                    // rising after that.
                    if (charCounter == 3 && !app.mMultiplayer) {
                        showTwoBox();
                    }
                    EndTurn(false);
                }
            }
    }

    /**
     * Play continues only while the word is unsolved and some human is still active; otherwise the
     * game ends. After an optional pass, a waiting remote answer is replayed, a computer player on
     * the server spins by itself, and an own human's turn counts toward the description reminder.
     */
    public void EndTurn(boolean goNextPlayer) {
        if (!wordBox.isResolve() && isHumanPlayer()) {
            if (goNextPlayer) {
                charCounter = 0;
                app.achiev_oponentNotTurn = false;
                nextPlayer();
            }
            if (app.mMultiplayer && !app.answerQueue.isEmpty()) {
                EndRotateMultiplayer();
            } else if (app.currentPlayer.Comp && app.isServer) {
                if (getView() != null) {
                    BarabanImage baraban = (BarabanImage) getView().findViewById(R.id.imageBaraban);
                    baraban.Rotate();
                }
            } else if (app.currentPlayer.Own && !app.currentPlayer.Comp) {
                descriptionCounter++;
                // The check is greater than 4, so the description returns on every fifth turn end.
                if (descriptionCounter > 4) {
                    descriptionCounter = 0;
                    ShowSourceDescription();
                }
            }
        } else {
            endGame();
        }
    }

    private void endGame() {
        // The current player keeps the score and the other two are zeroed before any end screen.
        clearScoreForAnotherPlayers();
        if (app.mMultiplayer) {
            app.endScreen();
        } else {
            // In single-player the own human who wins tour 1 is offered the super game, a human
            // winning tour 0 goes straight to the next tour, and every other case shows the
            // interstitial and ends.
            if (!app.currentPlayer.Comp && app.currentPlayer.Own && app.currentTour == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Вы хотите сыграть в суперигру?")
                        .setCancelable(false)
                        .setPositiveButton("Да", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        app.nextTour();
                                    }
                                })
                        .setNegativeButton("Нет", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                        app.endScreen();
                                    }
                                });
                builder.create().show();
            } else if (!app.currentPlayer.Comp && app.currentTour == 0) {
                app.nextTour();
            } else {
                displayInterstitial();
                app.endScreen();
            }
        }
    }

    private void nextPlayer() {
        // Moves cyclically 0, 1, 2, 0 and recurses past inactive players; the guard stops the
        // recursion when nobody is active. E.g. from player 1 with player 2 inactive, the turn
        // lands on player 0.
        if (isActivePlayer()) {
            currentPlayerNum = currentPlayerNum == 2 ? 0 : currentPlayerNum + 1;
            app.currentPlayer = app.getPlayer(currentPlayerNum);
            // The wheel is enabled only when the new player is the own human.
            if (app.currentPlayer.Own && !app.currentPlayer.Comp) {
                UnBlockUI();
            } else {
                BlockUI();
            }
            if (!app.currentPlayer.isActive) {
                nextPlayer();
            }
        }
    }

    private void clearScoreForAnotherPlayers() {
        // Zeros the two players that follow currentPlayerNum in cyclic order; e.g. index 1 zeros
        // players 2 and 0.
        int temp;
        temp = currentPlayerNum == 2 ? 0 : currentPlayerNum + 1;
        app.getPlayer(temp).setScore(0);
        temp = temp == 2 ? 0 : temp + 1;
        app.getPlayer(temp).setScore(0);
    }

    private boolean isHumanPlayer() {
        // True as soon as any active player is not a computer.
        for (int i = 0; i < 3; i++) {
            if (!app.getPlayer(i).Comp && app.getPlayer(i).isActive) return true;
        }
        return false;
    }

    private boolean isActivePlayer() {
        for (int i = 0; i < 3; i++) {
            if (app.getPlayer(i).isActive) return true;
        }
        return false;
    }

    private void showMessage(String message) {
        // Without a view the message is dropped.
        if (getView() != null) {
            TextView tw = (TextView) getView().findViewById(R.id.messageBox);
            tw.setText(message);
        }
    }


    // Start baraban rotation
    @Override
    public void StartRotateEvent(int speed) {
        // A spin started on this device is sent with its speed high byte first, e.g. 300 gives
        // 0x01 and 0x2C.
        app.SendMessage(new byte[]{'V', (byte) (speed >> 8), (byte) (speed)});
    }

    public void StartRotate(int speed) {
        // Does nothing without a view, so a remote spin reaching a fragment with no view is lost
        // here.
        if (getView() != null)
            ((BarabanImage) getView().findViewById(R.id.imageBaraban)).Rotate(speed, false, true);
    }

    public void msgResived() {
        if (getView() != null) {
            BarabanImage baraban = (BarabanImage) getView().findViewById(R.id.imageBaraban);
            // A queued answer is replayed only when the wheel is still and exactly one answer is
            // waiting; init calls this so an answer queued before the screen existed is handled.
            if (!baraban._isRotated && app.answerQueue.size() == 1) EndRotateMultiplayer();
        }
    }
}
