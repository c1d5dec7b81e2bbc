/*
 * Runs a word-guessing game with a spinning drum for three player slots, played either locally
 * against human or computer slots or over a Google Play Games real-time room, by swapping menu,
 * tour-info, game and end-screen fragments in one container. For local play, setPlayers reads
 * shared preferences to decide which slots are human. For network play, the room participants are
 * sorted by ID so each device derives the same slot order and treats the first ID as the server.
 * The server picks each tour's word and sends it in an 'I' message. Every incoming message is
 * decoded into an Answer in answerQueue, and the game fragment is then told via msgResived.
 */
package com.DrameZo.baraban;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * The activity is also the room's update, status and message listener: it passes itself to
 * RoomConfig.builder, to the builder's listener setters and to leave.
 */
public class MainActivity extends BaseGameActivity   implements
                                                         WordBoxView.OnFragmentInteractionListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener {
    public static final String TAG = "Baraban";
    /**
     * Also used for the achievements screen; onActivityResult has no case for it, so both results
     * fall to the default branch and are ignored.
     */
    private static final int REQUEST_LEADERBOARD = 1;
    private static final int RC_SELECT_PLAYERS = 2;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;

    /**
     * Reset to 0 by startGame and raised by one in each nextTour.
     */
    public int currentTour=0;
    public FragmentManager fm;
    /**
     * Three fixed slots built once per onCreate; getPlayer indexes this array directly, so callers
     * must pass 0, 1 or 2.
     */
    private PlayerInfo[] players;
    public boolean mMultiplayer=false;
    /**
     * The current tour's word; only its Word text is saved across recreation, and the object is
     * rebuilt through the application on restore.
     */
    public DictionaryDb.ResultWord SourceWord;
    /**
     * Read by onCreate's check and by CalcAchiv, which dereferences it and so needs it non-null.
     */
    public PlayerInfo currentPlayer;
    /**
     * Non-null only while in a room; leaveRoom checks it before calling leave and then clears it,
     * so a second leaveRoom skips the leave call.
     */
    String mRoomId = null;
    /**
     * True for every local game; in a room it is true only on the device whose participant ID
     * sorts first, and only that device picks words and sends 'I' messages.
     */
    boolean isServer=false;
    /**
     * Kept in ascending participant-ID order by setParticipants; a participant's position here is
     * its player slot in setPlayers and getPlayerIndexForParticantId.
     */
    ArrayList<Participant> mParticipants = null;
    String mMyId = null;
    /**
     * FIFO of opponent actions decoded from room messages, cleared at the start of each game.
     */
    Queue<Answer> answerQueue;
    /**
     * Looked up again by the "Game" tag on every message; null whenever the game screen is not in
     * the container.
     */
    GameFragment gameFragment;
    /**
     * Non-cancelable, so it stays up until showWaitingRoom or showGameError dismisses it.
     */
    ProgressDialog pd;

    /**
     * Start time of the game in milliseconds, compared against a 30-second limit in CalcAchiv.
     */
    public long achiev_gameStartTime;
    /**
     * Set true by each startGame and read by CalcAchiv for the Lucky achievement.
     */
    public boolean achiev_oponentNotTurn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The queue and dialog are created before anything else in the activity can reach them.
        answerQueue=new LinkedList<Answer>();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        // The players are rebuilt on every creation, so slot names, scores and flags do not
        // survive recreation.
        CreatePlayers();
        fm = getSupportFragmentManager();

        // currentPlayer is still its default null in a new instance at this point, so the main
        // menu is installed here unless something earlier in creation set it.
        if (savedInstanceState == null || currentPlayer==null) {
            fm.beginTransaction() .replace(R.id.conteiner, new MainMenuFragment(), "MainMenu").commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the word text is stored; onRestoreInstanceState looks the full entry up again by
        // that text.
        if(SourceWord!=null)
            savedInstanceState.putString("word",SourceWord.Word);
        savedInstanceState.putBoolean("isServer",isServer);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState.containsKey("word")){
            String _word=savedInstanceState.getString("word");
            // A missing, null or empty word leaves SourceWord unchanged.
            if(_word!=null&&!_word.isEmpty())
                SourceWord=((BarabanApplication) getApplication()).getResultWord(_word);
        }
        // getBoolean yields false when the key is absent.
        isServer=savedInstanceState.getBoolean("isServer");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // A null view is fine because btnSettingsGameClick never reads it.
            btnSettingsGameClick(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaves any room without changing screens; in network play onPause has normally already
        // left and cleared mRoomId, so this call then only clears the screen flag.
        leaveRoom(false);
        stopKeepingScreenOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only network games are abandoned on pause; a local game keeps its state.
        if (mMultiplayer)
            leaveRoom(true);

    }

    @Override
    protected void onDestroy() {
        Log.d("Baraban","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSignInFailed() {

    }

    @Override
    public void onSignInSucceeded() {
        // Slot 0 is the local player; setPlayers later overwrites its name from the room in
        // network play.
        getPlayer(0).Name=Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
    }
    // Keep screen on during game
    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Clear the flag that keeps the screen on.
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void startNextTour (){
        // The Handler posts to the calling thread's looper, so this must run on the main thread;
        // the game fragment appears after 300 ms.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The "Game" tag is what onRealTimeMessageReceived uses to find this
                        // fragment.
                        fm.beginTransaction().replace(R.id.conteiner, new GameFragment(), "Game").commit();
                    }
                }, 300);

    }

    void switchToMainScreen() {
        // The "MainMenu" tag lets onBackPressed tell whether the menu is showing.
        fm.beginTransaction() .replace(R.id.conteiner, new MainMenuFragment(), "MainMenu").commit();
    }



    private void CreatePlayers (){
        players=new PlayerInfo[3];
        players[0]=new PlayerInfo(getString(R.string.player1_name),0,false);
        players[0].Avatar=Uri.parse("android.resource://"+ getPackageName() +"/drawable/avatar1");
        players[1]=new PlayerInfo(getString(R.string.player2_name),0,true);
        players[1].Avatar=Uri.parse("android.resource://"+ getPackageName() +"/drawable/avatar2");
        players[2]=new PlayerInfo(getString(R.string.player3_name),0,true);
        players[2].Avatar=Uri.parse("android.resource://"+ getPackageName() +"/drawable/avatar3");
    }

    public PlayerInfo getPlayer(int index)
    {
        return players[index];
    }

    public int getPlayerIndexForParticantId(String id){
        // Returns the position in the sorted participant list, which is the player slot; -1 when
        // no participant has that ID or the ID is not in the room.
        int index=0;
        for (Participant p : mParticipants) {
            if (p.getParticipantId().contentEquals(id))
                return index;
            index++;
        }
        return -1;
    }


    private void setPlayers(boolean multiplayer){
        // All three slots are reset before either branch: detached, score 0, active and owned
        // locally.
        this.getPlayer(0).Deattach();
        this.getPlayer(1).Deattach();
        this.getPlayer(2).Deattach();
        this.getPlayer(0).setScore(0);
        this.getPlayer(1).setScore(0);
        this.getPlayer(2).setScore(0);

        this.getPlayer(0).isActive=true;
        this.getPlayer(1).isActive=true;
        this.getPlayer(2).isActive=true;

        this.getPlayer(0).Own=true;
        this.getPlayer(1).Own=true;
        this.getPlayer(2).Own=true;

        // Participant i fills slot i in sorted-ID order; every remote participant's slot loses
        // Own, so only the local slot stays owned.
        if(multiplayer) {
            // set names
            int i=0;
            for (Participant p : mParticipants) {
                Log.d(TAG,"in game:" +p.getDisplayName());
                this.getPlayer(i).Comp=false;
                this.getPlayer(i).Name=p.getDisplayName();
                if(!mMyId.contentEquals(p.getParticipantId()))
                    this.getPlayer(i).Own=false;
                i++;
            }
            // With two participants the loop never reaches slot 2; it stays owned only on the
            // server, so one device alone drives that slot.
            if(mParticipants.size()==2&&!isServer)
                this.getPlayer(2).Own=false;

        }
        else{// PLayer vs Comp
            // Each of slots 1 and 2 is human when its pref_player…human flag is set, taking its
            // name from preferences with a fixed default; otherwise it is a computer slot with a
            // fixed name, owned locally.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            if(sharedPref.getBoolean("pref_player2human",false)){
                this.getPlayer(1).Comp=false;
                this.getPlayer(1).Name=sharedPref.getString("pref_player2name","Леха");
            }else{
                this.getPlayer(1).Comp=true;
                this.getPlayer(1).Name="Леха";
                this.getPlayer(1).Own=true;
            }
            if(sharedPref.getBoolean("pref_player3human",false)){
                this.getPlayer(2).Comp=false;
                this.getPlayer(2).Name=sharedPref.getString("pref_player3name","Вася");
            }else{
                this.getPlayer(2).Comp=true;
                this.getPlayer(2).Name="Вася";
                this.getPlayer(2).Own=true;
            }
        }
    }

    public void btnNewGameClick(View v){
            startGame(false);
    }
    public void btnSettingsGameClick(View v) {
        // Settings replaces the current fragment and is pushed on the back stack.
        fm.beginTransaction() .replace(R.id.conteiner, new SettingFragment()).addToBackStack(null).commit();
    }
    public void btnLeaderboardGameClick(View v) {
        // The leaderboard needs a signed-in client; otherwise a non-cancelable alert is shown
        // whose single button only closes it, the same pattern as the achievement and multiplayer
        // buttons.
        if(isSignedIn())
          startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                  getApiClient(),
                getResources().getString(R.string.leaderboard_)
           ),REQUEST_LEADERBOARD);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ограничение")
                    .setMessage("Для доступа в этот раздел вам необходимо зайти в google play")
                    .setCancelable(false)
                    .setNegativeButton("ОК",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        }
    }

    public void btnAchievmentsClick(View v){
        if(isSignedIn())
         startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_LEADERBOARD);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ограничение")
                    .setMessage("Для доступа в этот раздел вам необходимо зайти в google play")
                    .setCancelable(false)
                    .setNegativeButton("ОК",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        }
    }

    public void btnFastMultiplayerClick(View v){
        if(isSignedIn())
           startQuickGame();
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ограничение")
                    .setMessage("Для доступа в этот раздел вам необходимо зайти в google play")
                    .setCancelable(false)
                    .setNegativeButton("ОК",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        }
    }

    public void btnMultiplayerClick(View v){
        if(isSignedIn()) {
            // One or two opponents, giving rooms of two or three players to match the three slots.
            Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 2);
            startActivityForResult(intent, RC_SELECT_PLAYERS);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Ограничение")
                    .setMessage("Для доступа в этот раздел вам необходимо зайти в google play")
                    .setCancelable(false)
                    .setNegativeButton("ОК",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.create().show();
        }
    }

    @Override
    public void onFragmentInteraction(int index) {

    }

    @Override
    public void onBackPressed() {
        // Players are detached before any navigation.
        this.getPlayer(0).Deattach();
        this.getPlayer(1).Deattach();
        this.getPlayer(2).Deattach();
        Fragment mm=fm.findFragmentByTag("MainMenu");
        // The default back handling runs only when the main menu fragment is found; the room-leave
        // or menu replacement below runs either way.
        if(mm!=null)
            super.onBackPressed();
        if(mMultiplayer)
            leaveRoom(true);
        else
            fm.beginTransaction() .replace(R.id.conteiner, new MainMenuFragment(), "MainMenu").commit();
    }

    void showGameError() {
        pd.dismiss();
        // Dismissing pd first keeps the non-cancelable progress dialog from staying over the
        // error.
        getGameHelper().makeSimpleDialog("Multiplayer error").show();
    }

    void startGame(boolean multiplayer){
        mMultiplayer=multiplayer;
        if(mMultiplayer){
            // Network games always write "2" to the listPref preference before play starts.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putString("listPref","2");
            ed.apply();
        }
        // Achievement tracking restarts with each game.
        achiev_gameStartTime = System.currentTimeMillis();
        achiev_oponentNotTurn=true;
        currentTour=0;

        this.setPlayers(multiplayer);
        // SourceWord must be set before SendInitInfo, which encodes it; on a client this word is
        // replaced when the server's 'I' message arrives.
        this.SourceWord=((BarabanApplication)getApplication()).getSourceWord();
        answerQueue.clear();
        // Local play always acts as server and shows the tour at once.
        if(!multiplayer) {
            isServer=true;
            fm.beginTransaction().replace(R.id.conteiner, new TourInfoFragment()).commit();
        }
        else{
            // A network client shows nothing here; the TourInfoFragment is opened when the 'I'
            // message arrives.
            if(isServer) {
                SendInitInfo();
                fm.beginTransaction().replace(R.id.conteiner, new TourInfoFragment()).commit();
            }
        }

    }
    public void nextTour(){
        currentTour++;
        this.SourceWord=((BarabanApplication)getApplication()).getSourceWord();
        // Same split as startGame: only the server or local play picks and announces the word and
        // opens the tour screen.
        if(!mMultiplayer) {
            fm.beginTransaction().replace(R.id.conteiner, new TourInfoFragment()).commit();
        }
        else {
            if (isServer) {
                SendInitInfo();
                fm.beginTransaction().replace(R.id.conteiner, new TourInfoFragment()).commit();
            }
        }
    }
    public void endScreen(){
        fm.beginTransaction().replace(R.id.conteiner, new EndGameFragment()).commit();
    }

    public void CalcAchiv(){
        // Nothing is reported unless the current player is still active and the client is signed
        // in.
        if(currentPlayer.isActive&&isSignedIn()){
            Games.Leaderboards.submitScore(getApiClient(),
                    getResources().getString(R.string.leaderboard_),currentPlayer.getScore());
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // Smart unlocks when the stored achiev_lastGameSucces count is at least 5.
            if(sharedPref.getInt("achiev_lastGameSucces",0)>=5)
                Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.Achiv_Smart));
            if(System.currentTimeMillis()-achiev_gameStartTime<=30000)
                Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.Achiv_Speed));
            // Rich grows by whole tens of score, e.g. 125 gives 12 steps; a score under 10 gives 0
            // and the increment is skipped.
            int score=currentPlayer.getScore()/10;
            if(score>0)
                Games.Achievements.increment(getApiClient(), getResources().getString(R.string.Achiv_Rich),score);
            if(achiev_oponentNotTurn)
                Games.Achievements.unlock(getApiClient(), getResources().getString(R.string.Achiv_Lucky));
            // Hero advances by one on each qualifying call.
            Games.Achievements.increment(getApiClient(), getResources().getString(R.string.Achiv_Hero),1);
        }
    }

    private void startQuickGame() {
        pd.setMessage("Запуск сетевой игры");
        pd.show();
        // auto-match criteria to invite one or two random automatch opponents.
        Bundle am = RoomConfig.createAutoMatchCriteria(1, 2, 1);
        // build the room config:
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
        // RoomConfig.builder(this) already registers this activity for onRoomCreated and the other
        // room update callbacks.
        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);
        roomConfigBuilder.setAutoMatchCriteria(am);
        RoomConfig roomConfig = roomConfigBuilder.build();
        // create room:
        Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
        // prevent screen from sleeping during handshake
        keepScreenOn();
    }

    private void SendInitInfo(){
        // Message layout: 'I', one length byte, then the word's bytes in the default charset
        // (UTF-8 on Android); a 6-byte word gives an 8-byte message.
        byte[] _word=this.SourceWord.Word.getBytes();
        byte[] initMsg = new byte[_word.length+2];
        initMsg[0] = 'I';
        // The length is stored in one signed byte, and hasPayload on the receiver accepts only 0
        // to 127, so longer encodings are dropped there.
        initMsg[1] = (byte) _word.length;
        int i=0;
        for (byte b : _word)
            initMsg[i++ +2] =b;
        // Sent reliably to each other participant with no completion callback, so delivery
        // failures are not seen here.
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(mMyId))
                continue; // don't send to self
            // send the message
            Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, initMsg,
                    mRoomId, p.getParticipantId());
        }
    }
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        // Messages are ignored outside a network game.
        if(mMultiplayer) {
            byte[] buf = realTimeMessage.getMessageData();
            if (buf == null || buf.length == 0)
                return;
            gameFragment=(GameFragment) getSupportFragmentManager().findFragmentByTag("Game");
            // The first byte selects the message type; an unknown type adds nothing to the queue
            // but still reaches msgResived below.
            switch (buf[0]){
                case 'I':{
                    if (!hasPayload(buf))
                        break;
                    // Decodes exactly the length-prefixed bytes written by SendInitInfo, using the
                    // same default charset.
                    String _word = new String(buf,2,buf[1]);
                    this.SourceWord=((BarabanApplication)getApplication()).getResultWord(_word);
                    fm.beginTransaction().replace(R.id.conteiner, new TourInfoFragment()).commit();
                    break;
                }
                case 'V':{
                    if (buf.length < 3)
                        break;
                    // Big-endian 16-bit value with a signed high byte: bytes 0x01,0x2C give 256+44
                    // = 300, and a high byte of 0x80 or more gives a negative result.
                    int t=(buf[1]<<8) + (buf[2]&0xFF);
                    // The spin is started at once only when no earlier answers are waiting and the
                    // game screen exists. Otherwise it is queued as a ContinueTurn carrying the
                    // value, so it plays back in arrival order.
                    if(answerQueue.isEmpty()&&gameFragment!=null){
                        gameFragment.StartRotate(t);
                    }
                    else  {

                        Answer answer=new Answer();
                        answer.type= BarabanResultEnum.ContinueTurn;
                        answer.intData=t;
                        answerQueue.add(answer);
                    }
                    Log.d(TAG,"Вращаем: "+t);
                    break;
                }
                case 'C':{
                    // 'C' carries no data and is always queued, never applied at once.
                    Answer answer=new Answer();
                    answer.type= BarabanResultEnum.ContinueTurn;
                    answerQueue.add(answer);
                    Log.d(TAG,"Продолжаем ход");
                    break;
                }
                case 'E':{
                    Answer answer=new Answer();
                    // Letter messages use the same length-prefixed text layout as 'I'.
                    if (!hasPayload(buf))
                        break;
                    answer.type= BarabanResultEnum.Keyboard;
                    answer.stringData=new String(buf,2,buf[1]);
                    answerQueue.add(answer);
                    Log.d(TAG,"Буква: "+answer.stringData);
                    break;
                }
                case '0':{
                    Answer answer=new Answer();
                    // '0' signals a turn change and carries no data.
                    answer.type= BarabanResultEnum.EndTurn;
                    answerQueue.add(answer);
                    Log.d(TAG,"Переход хода");
                    break;
                }

                case 'P':{
                    if (buf.length < 3)
                        break;
                    // Decoded the same way as the 'V' value.
                    int  score=(buf[1]<<8) + (buf[2]&0xFF);
                    Answer answer=new Answer();
                    answer.type= BarabanResultEnum.Prize;
                    answer.intData=score;
                    answerQueue.add(answer);
                    Log.d(TAG,"Приз: "+score);
                    break;
                }
                case '+':{
                    Answer answer=new Answer();
                    if (buf.length < 2)
                        break;
                    answer.type= BarabanResultEnum.Plus;
                    // The byte is sign-extended, so 0xFF is queued as -1.
                    answer.intData=buf[1];
                    answerQueue.add(answer);
                    Log.d(TAG,"Плюс: "+buf[1]);
                    break;
                }
                case 'B':{
                    Answer answer=new Answer();
                    answer.type= BarabanResultEnum.Bankrot;
                    answerQueue.add(answer);
                    Log.d(TAG,"Банкрот");
                    break;
                }
            }
            // The game fragment is told after every message, including ones that were rejected and
            // queued nothing.
            if(gameFragment!=null)
             gameFragment.msgResived();
        }

    }

    private static boolean hasPayload(byte[] buf) {
        // The length byte must be non-negative and fit after the two-byte header: a 7-byte buffer
        // with length 5 passes, with length 6 it fails.
        return buf.length >= 2 && buf[1] >= 0 && buf[1] <= buf.length - 2;
    }

    public void SendMessage(byte[] msg){
        // Does nothing outside a network game; callers build the byte layouts that
        // onRealTimeMessageReceived decodes.
        if(mMultiplayer)
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(mMyId))
                continue; // don't send to self
            // send the message
            Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, msg,
                    mRoomId, p.getParticipantId());
        }
    }

    /*
     * CALLBACKS SECTION. This section shows how we implement the several games
     * API callbacks.
     */
    @Override
    public void onRoomConnecting(Room room) {
        updateRoom(room);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateRoom(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {
        updateRoom(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerJoined(Room room, List<String> arg1) {
        updateRoom(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        updateRoom(room);
    }

    private void setParticipants(Room room) {
        // Reorders the participant list by ascending ID string so every device gets the same
        // order, and hence the same slots and the same server.
        mParticipants = room.getParticipants();
        ArrayList<String> sParticipants= new ArrayList<String>();
        //sort participants Id`s
        for (Participant p : mParticipants) {
            sParticipants.add(p.getParticipantId());
        }
        Collections.sort(sParticipants);
        mParticipants.clear();
        for (String pID : sParticipants) {
            mParticipants.add(room.getParticipant(pID));
        }
    }

    @Override
    public void onConnectedToRoom(Room room) {

        mRoomId = room.getRoomId();
        setParticipants(room);
        // The local player's participant ID in this room, compared against the sorted list below.
        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));

        if ( mMyId.contentEquals(mParticipants.get(0).getParticipantId()))
            isServer = true;
        else
            isServer=false;
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // numActive starts at the room's size and drops once for each participant no longer
        // connected.
        ArrayList<Participant> listP=room.getParticipants();
        int numActive=listP.size();
            for (Participant p : listP) {
                if (!p.isConnectedToRoom()) {
                    int index = getPlayerIndexForParticantId(p.getParticipantId());
                    Log.d(TAG, "индекс покинувшего игрока: " + index);
                    // A participant not found in mParticipants marks no slot inactive.
                    if (index != -1)
                        this.getPlayer(index).isActive = false;
                    numActive-=1;
                }
            }
        // Fewer than two connected, e.g. two of three gone, shows a non-cancelable dialog whose
        // only button leaves the room and returns to the menu.
        if(numActive<2){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("игроки покинули игру")
                    .setCancelable(false)
                    .setNegativeButton("Выйти из игры",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    leaveRoom(true);
                                }
                            });
            builder.create().show();
        }

    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {
        Log.d(TAG,"onPeersConnected");

        // Each status callback refreshes the sorted participant list through updateRoom.
        updateRoom(room);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {
        Log.d(TAG,"onPeersDisconnected");
        updateRoom(room);
    }

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {

    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            // On a failed create the screen flag set by the caller is cleared before the error
            // dialog appears.
            stopKeepingScreenOn();
            showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {

        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
        // The menu is shown whatever the status code.
        switchToMainScreen();
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            showGameError();
            return;
        }
        // A connected room refreshes the participant list but starts nothing; play begins only
        // from the waiting room's RESULT_OK.
        updateRoom(room);
    }

    void updateRoom(Room room) {
        // A null room leaves the current participant list as it is.
        if (room != null) {
            setParticipants(room);
        }
    }
    void showWaitingRoom(Room room) {
        // launch the waiting room UI for the current room; one participant is enough to start
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, 1);
        startActivityForResult(i, RC_WAITING_ROOM);
        // The progress dialog from startQuickGame is dismissed once the waiting room is launched.
        pd.dismiss();
    }
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {
            // OK starts a network game, leaving or cancelling leaves the room and returns to the
            // menu, and any other response code does nothing.
            case RC_WAITING_ROOM:
                // we got the result from the "waiting room" UI.
                if (responseCode == Activity.RESULT_OK) {
                    // ready to start playing
                    this.startGame(true);
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player indicated that they want to leave the room
                    leaveRoom(true);
                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance). In our game,
                    // this means leaving the room too.
                    leaveRoom(true);
                }
                break;
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                handleSelectPlayersResult(responseCode, intent);
                break;
            default: break;
        }
        super.onActivityResult(requestCode, responseCode, intent);
    }
    // Handle the result of the "Select players UI". We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        // Cancelling the picker returns to the menu without creating a room.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            switchToMainScreen();
            return;
        }

        Log.d(TAG, "Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        Log.d(TAG, "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // The picker's auto-match extras default to 0; when both are 0 no criteria are set and
        // only the chosen invitees are asked.
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);



        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        Log.d(TAG, "Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        // The screen stays on while the room is built; the outcome arrives in onRoomCreated.
        keepScreenOn();
        Games.RealTimeMultiplayer.create(getApiClient(), rtmConfigBuilder.build());
        Log.d(TAG, "Room created, waiting for it to be ready...");
    }

    // Leave the room.
    void leaveRoom(boolean toMainScreen) {
        stopKeepingScreenOn();
        // leave is only called when a room exists and the client is signed in, but mRoomId is
        // cleared in either case.
        if (mRoomId != null) {
            if (isSignedIn()) {
                Games.RealTimeMultiplayer.leave(getApiClient(), MainActivity.this, mRoomId);
            }
            mRoomId = null;
        }
        if (toMainScreen)
            switchToMainScreen();
    }
}
