/*
 * Talks to a VDR server over SVDRP on a plain socket: each operation opens its own connection,
 * sends one command, reads the greeting (code 220) and the reply lines, then sends quit and
 * closes. Channel listings fill channelsList and channelsHash. The channel list must be loaded
 * before getTimer rates timers, because its overlap check looks up each channel's transponder.
 * getTimer parses LSTT into VDRTimer objects, sorts them and marks each as active, inactive,
 * overlapping or conflicting. deleteTimer and setTimer first call getTimer to find the server's
 * current list index for a timer's raw text.
 */
package fenlatix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VDRInterface {
  private static Logger mLog = Logger.getLogger(ItemTableModel.class.getName());
  /**
   * The host and port default to these values when the no-argument constructor is used.
   */
  private String host = "vdr";
  private int port = 2001;
  /**
   * Every method that talks to the server replaces this with a new connection, so only the latest
   * one is held here.
   */
  private Socket socket = null;
  // VDR names its charset at the end of the greeting; VDR 2.6 answers in UTF-8.
  private String encoding = "UTF-8";
  /**
   * Maps a channel id to its channel; only initChannelsList fills it, and getSenderName reads it.
   */
  private HashMap<String,Channel> channelsHash = new HashMap<String,Channel>();
  /**
   * Holds the channels in LSTC order; getChannelById and getChannelByName search it one by one and
   * take the last match.
   */
  public Vector<Channel> channelsList = new Vector<Channel>();
  /**
   * A greeting that doesn't match leaves the matcher without a match, so group() throws
   * IllegalStateException, which each method turns into a PluginException carrying the line.
   */
  Pattern patServerResponse = Pattern.compile("^(\\S\\S\\S) vdr SVDRP VideoDiskRecorder (\\S*);",Pattern.CASE_INSENSITIVE); // greeting line: code and version
  Pattern patServerResult = Pattern.compile("^(\\S\\S\\S) (.*)",Pattern.CASE_INSENSITIVE); // result line: code and text
  /**
   * This is the number of recordings that may run at once; getTimer marks a timer as conflicting
   * when its overlap count exceeds it.
   */
  int numDvbCards = 1;
  boolean verbose;

  /** SVDRP Commands */
  public static final String CHAN = "CHAN";
  public static final String CLRE = "CLRE";
  public static final String DELC = "DELC";
  public static final String DELR = "DELR";
  public static final String DELT = "DELT";
  public static final String EDIT = "EDIT";
  public static final String GRAB = "GRAB";
  public static final String HELP = "HELP";
  public static final String HITK = "HITK";
  public static final String LSTC = "LSTC";
  public static final String LSTE = "LSTE";
  public static final String LSTR = "LSTR";
  public static final String LSTT = "LSTT";
  public static final String MESG = "MESG";
  public static final String MODC = "MODC";
  public static final String MODT = "MODT";
  public static final String MOVC = "MOVC";
  public static final String MOVT = "MOVT";
  public static final String NEWC = "NEWC";
  public static final String NEWT = "NEWT";
  public static final String NEXT = "NEXT";
  public static final String PLAY = "PLAY";
  public static final String PLUG = "PLUG";
  public static final String PUTE = "PUTE";
  public static final String SCAN = "SCAN";
  public static final String STAT = "STAT";
  public static final String UPDT = "UPDT";
  public static final String VOLU = "VOLU";

  public static final String QUIT = "QUIT";
  
  /**
   * The channel list stays empty; call initChannelsList before getTimer whenever timers may
   * overlap.
   */
  public VDRInterface() { }
  
  /**
   * Loads the channel list at once. Any failure is only logged and leaves channelsList empty,
   * after which getChannelById throws for every id and getTimer fails as soon as an active timer
   * has an overlapping one.
   */
  public VDRInterface(String _host, int _port, int _num_dvb_cards, boolean _verbose) {
    host = _host;
    port = _port;
    numDvbCards = _num_dvb_cards;
    verbose = _verbose;
    if(verbose) System.out.println("VDRInterface("+_host+","+_port+","+_num_dvb_cards+",true)");
    try {
      initChannelsList();
    } catch (UnknownHostException e) {
      mLog.info("Failed to initialize channelsList "+e);
    } catch (IOException e) {
      mLog.info("Failed to initialize channelsList "+e);
    } catch (PluginException e) {
      mLog.info("Failed to initialize channelsList "+e);
    }
  }
  
  /**
   * Replaces the list with a fresh LSTC answer and adds each channel to the hash by id. The hash
   * isn't cleared, so ids missing from the new answer keep their old entries, and a repeated id
   * keeps the last channel.
   */
  public void initChannelsList() throws UnknownHostException, IOException, PluginException {
    channelsList = getChannelsList();
    for(int i=0;i<channelsList.size();i++) {
      channelsHash.put(channelsList.get(i).getId(),channelsList.get(i));      
    }
  }
  
  /**
   * Sends LSTR and prints every following line to standard output up to the list's last line,
   * which carries a space after the code.
   */
  public void getAufnahmen() throws Exception {
    String result_code = "",result_text="",line="";
    // The command goes out before the greeting is read, so the first line read is still the
    // greeting and the reply follows it.
    socket = new Socket(host, port);
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream(),encoding));
    PrintStream send = new PrintStream(socket.getOutputStream());
        
    send.println(LSTR);
    send.flush();
    if((line = recv.readLine())!=null) {
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line);        
      }
      // Only a 220 greeting lets the reply be read.
      if(!result_code.equals("220")) throw new Exception("Error getAufnahmen "+result_code);
      String line2;
      while((line2 = recv.readLine())!=null) {
        System.out.println(line2);
        // A line shorter than four characters throws StringIndexOutOfBoundsException here.
        if(line2.substring(3,4).equals(" ")) break;
      }
    }
    
    // quit ends the SVDRP session before the socket is closed.
    send.println("quit");
    send.flush();
    send.close();
    recv.close();
    socket.close();    
}
  
  /**
   * Returns every timer from LSTT, sorted, marked saved and given a state; overlapping active
   * timers are compared by transponder through channelsList.
   */
  public ArrayList<VDRTimer> getTimer() throws UnknownHostException, IOException, PluginException {
    String result_code = "",result_text="",line="";
    ArrayList<VDRTimer> timerliste = new ArrayList();
    ArrayList<VDRTimer> gespeicherteTimer = new ArrayList();
    
    socket = new Socket(host, port);
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream(),encoding));
    PrintStream send = new PrintStream(socket.getOutputStream());
    
    send.println(LSTT);
    send.flush();
    if((line = recv.readLine())!=null) {
      if(verbose) System.out.println(line);
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.println("quit");
        send.flush();
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line);
      }
      // A 220 greeting is required before the LSTT reply lines are read.
      if(!result_code.equals("220")) throw new PluginException("Error getTimer resultcode: "+result_code);

      // Reply lines carry '-' after the code except the last, which carries a space, so a space at
      // index 3 ends the list. An answer other than 250, such as "550 No timers defined", ends it
      // with no timer.
      while((line = recv.readLine())!=null) {
        if(!line.startsWith("250")) break;
        timerliste.add(new VDRTimer(line));
        if(line.substring(3,4).equals(" ")) break;
      }
      
      // Each sort key is the formatted date, start time and title, then ';' and the raw text, so
      // Arrays.sort orders timers by date, then start, then title; the raw text after the ';'
      // finds the timer again.
      String[] sort = new String[timerliste.size()];
      for(int j=0;j<timerliste.size();j++) sort[j]=Util.DFsort.format(timerliste.get(j).getDatum())+timerliste.get(j).getStart()+timerliste.get(j).getTitle()+";"+timerliste.get(j).getRawTimer();
      Arrays.sort(sort);
      for(int k=0;k<sort.length;k++) {
        String[] zeichen = sort[k].split(";");
        // Every timer with equal raw text is added for each key, so two timers sharing raw text
        // would each be added twice.
        for(int j=0;j<timerliste.size();j++) {
          if(timerliste.get(j).getRawTimer().equals(zeichen[1])) {
            VDRTimer vdrtimer = timerliste.get(j);
            // Timers read from the server count as saved, which makes setTimer send MODT for them.
            vdrtimer.setSaved(true);
            gespeicherteTimer.add(vdrtimer);
          }
        }
      }
    }
    // The session ends here; the state pass below works only on the parsed objects.
    send.println("quit");
    send.flush();
    send.close();
    recv.close();
    socket.close();
    
// AKTUELLE TIMER
    for(int taktuell=0;taktuell<gespeicherteTimer.size();taktuell++) {
      // Only active timers are rated; all others are set inactive.
      if(gespeicherteTimer.get(taktuell).isActive()) {
        gespeicherteTimer.get(taktuell).setState(VDRTimer.STATE_ACTIVE);
        
        // This list collects the other active timers that overlap this one in time.
        ArrayList<VDRTimer> timerliste2 = new ArrayList<VDRTimer>();
        
// TESTE TIMER FUER gleichzeitige ERFASSUNG
        for(int ermittlungsliste=0;ermittlungsliste<gespeicherteTimer.size();ermittlungsliste++) {
          // Skips the timer itself, recognised by equal raw text.
          if(gespeicherteTimer.get(taktuell).getRawTimer().equals(gespeicherteTimer.get(ermittlungsliste).getRawTimer())) continue;
          
          // A timer counts when its start or midpoint lies after this one's start and its start or
          // midpoint lies before this one's end, or when the same holds for its end or midpoint.
          // For this timer at 20:00 to 21:00, a timer from 20:30 to 22:00 counts by its start. One
          // from 10:00 to 23:00 counts because its end follows 20:00 and its midpoint, 16:30,
          // precedes 21:00. One from 18:00 to 19:00 does not count.
          if(gespeicherteTimer.get(ermittlungsliste).isActive() && (
              // START ZEIT PRUEFUNG
              ((gespeicherteTimer.get(ermittlungsliste).getStartMillis() > gespeicherteTimer.get(taktuell).getStartMillis() || 
                gespeicherteTimer.get(ermittlungsliste).getStartMillis()+((gespeicherteTimer.get(ermittlungsliste).getEndMillis()-gespeicherteTimer.get(ermittlungsliste).getStartMillis())/2) > gespeicherteTimer.get(taktuell).getStartMillis()
                ) && (
                   gespeicherteTimer.get(ermittlungsliste).getStartMillis() < gespeicherteTimer.get(taktuell).getEndMillis() || 
                   gespeicherteTimer.get(ermittlungsliste).getStartMillis()+((gespeicherteTimer.get(ermittlungsliste).getEndMillis()-gespeicherteTimer.get(ermittlungsliste).getStartMillis())/2) < gespeicherteTimer.get(taktuell).getEndMillis()
                  )
              ) ||
              // ENDEZEITPRUEFUNG
              ((gespeicherteTimer.get(ermittlungsliste).getEndMillis() > gespeicherteTimer.get(taktuell).getStartMillis() || 
                gespeicherteTimer.get(ermittlungsliste).getEndMillis()-((gespeicherteTimer.get(ermittlungsliste).getEndMillis()-gespeicherteTimer.get(ermittlungsliste).getStartMillis())/2) > gespeicherteTimer.get(taktuell).getStartMillis()
                ) && (
                   gespeicherteTimer.get(ermittlungsliste).getEndMillis() < gespeicherteTimer.get(taktuell).getEndMillis() || 
                   gespeicherteTimer.get(ermittlungsliste).getEndMillis()-((gespeicherteTimer.get(ermittlungsliste).getEndMillis()-gespeicherteTimer.get(ermittlungsliste).getStartMillis())/2) < gespeicherteTimer.get(taktuell).getEndMillis()
                  )
              )))
          {          
            timerliste2.add(gespeicherteTimer.get(ermittlungsliste));
          }
        }
        
// PRUEFE AUF UEBERSCHNEIDUNGEN
        int zeitueberschneidung = 1;
        // Handles each overlapping timer on another transponder than this one. It counts the
        // timers that start or end strictly within it, leaving out those on its transponder or on
        // this one's. The count starts at 1 for that timer, and zeitueberschneidung keeps the
        // largest count.
        for(int durchlauf=0;durchlauf<timerliste2.size();durchlauf++) {
          int weitereaufnahme = 1;
          // Timers on this timer's transponder are skipped here, though they still count toward
          // timerliste2's size below. Each lookup throws PluginException when the channel id isn't
          // in channelsList.
          if(
              getChannelById(timerliste2.get(durchlauf).getSenderId()).getTransponder().equals(
              getChannelById(gespeicherteTimer.get(taktuell).getSenderId()).getTransponder())
              ) continue; 
          for(int durchlauf2=0;durchlauf2<timerliste2.size();durchlauf2++) {
            if(
                timerliste2.get(durchlauf).getRawTimer().equals(
                timerliste2.get(durchlauf2).getRawTimer())) continue;
            
            if(getChannelById(timerliste2.get(durchlauf2).getSenderId()).getTransponder().equals(
               getChannelById(timerliste2.get(durchlauf).getSenderId()).getTransponder())) continue;
            
            if(getChannelById(timerliste2.get(durchlauf2).getSenderId()).getTransponder().equals(
                    getChannelById(gespeicherteTimer.get(taktuell).getSenderId()).getTransponder())) continue;
            
            // The comparisons are strict, so a timer starting exactly when the other ends doesn't
            // count.
            if(
                timerliste2.get(durchlauf2).getStartMillis() > timerliste2.get(durchlauf).getStartMillis() && 
                timerliste2.get(durchlauf2).getStartMillis() < timerliste2.get(durchlauf).getEndMillis()
                ||
                timerliste2.get(durchlauf2).getEndMillis() > timerliste2.get(durchlauf).getStartMillis() && 
                timerliste2.get(durchlauf2).getEndMillis() < timerliste2.get(durchlauf).getEndMillis()
                
                ) weitereaufnahme++;              
          }
          if(weitereaufnahme>zeitueberschneidung) {
            zeitueberschneidung = weitereaufnahme;
          }
        }
        
        // With numDvbCards 1, one overlapping timer on another transponder gives a count of 1, so
        // the state is overlap. If a second timer, on a third transponder, starts inside the
        // first, the count is 2 and the state is conflict. Any overlapping timer, even on the same
        // transponder, makes the state at least overlap.
        if(zeitueberschneidung > numDvbCards) {
          gespeicherteTimer.get(taktuell).setState(VDRTimer.STATE_CONFLICT);
        } else if(zeitueberschneidung > 1 || timerliste2.size() > 0) {
          gespeicherteTimer.get(taktuell).setState(VDRTimer.STATE_OVERLAP);
        }
      } else {
        gespeicherteTimer.get(taktuell).setState(VDRTimer.STATE_INACTIVE);
      }
        
        
      }

    // Every returned timer now carries one of the four STATE_ values.
    return gespeicherteTimer;
  }
  
  /**
   * Finds the server's current list index through a fresh LSTT by matching raw text; if several
   * match, the last one's index is used. DELT is sent before the greeting is read, so the line
   * checked for 220 is the greeting and the next one is the DELT answer, which must be 250.
   * Throws "Timer not found" when nothing matches.
   */
  public void deleteTimer(String timer) throws Exception {
    String line;
    boolean found = false;
    String listIndex = "";
    String result_code = "";
    String result_text = "";
    // Runs a full getTimer on its own connection, so a channel lookup can throw here before
    // anything is deleted.
    for(VDRTimer item : getTimer()) {
      if(item.getRawTimer().equals(timer)) {
        listIndex = item.getListIndex();
        found = true;
      }
    }
    if(found) {
      socket = new Socket(host, port);
      // Reads in the platform default charset, unlike the methods that use encoding.
      BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      PrintStream send = new PrintStream(socket.getOutputStream());
      send.println(DELT+" "+listIndex);
      if((line = recv.readLine())!=null) {

        Matcher matcher = patServerResponse.matcher(line);
        matcher.find();
        
        try {
          result_code = matcher.group(1); // code 220=ready
          result_text = matcher.group(2); // text
        } catch(IllegalStateException e) {
          send.close();
          recv.close();
          socket.close();
          throw new PluginException(line);
        }
        if(!result_code.equals("220")) throw new Exception("Error deleteTimer resultcode: "+result_code);
        // A refusal, such as a timer that is no longer defined, deletes nothing.
        if((line = recv.readLine()) == null || !line.startsWith("250")) {
          send.println("quit");
          send.close();
          recv.close();
          socket.close();
          throw new Exception("Error deleteTimer "+line);
        }
      }
      // Reached after a 250 answer, or when the server closed without sending a greeting.
      send.println("quit");
      send.close();
      recv.close();
      socket.close();
    } else throw new Exception("Timer not found");
  }
  
  /**
   * Builds a map from channel id to channel from LSTC, apart from the instance fields, which stay
   * unchanged; a repeated id keeps the last channel.
   */
  public HashMap<String,Channel> getChannelsHash() throws Exception {
    HashMap<String,Channel> channels = new HashMap<String,Channel>();
    String result_code = "",result_text="",line="";
    
    socket = new Socket(host, port);
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream(),encoding));
    PrintStream send = new PrintStream(socket.getOutputStream());
    
    send.println(LSTC);
    send.flush();
    if((line = recv.readLine())!=null) {
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line);
      }
      if(!result_code.equals("220")) throw new Exception("Error getChannels resultcode: "+result_code);

      // Every line after the greeting is parsed as a channel until the last reply line, whose
      // fourth character is a space.
      while((line = recv.readLine())!=null) {
        Channel kanal = new Channel(line);
        channels.put(kanal.getId(),kanal);
        if(line.substring(3,4).equals(" ")) break;
      }
    }
    send.println("quit");
    send.close();
    recv.close();
    socket.close();
    
    return channels;
  }
  
  /**
   * Returns the channels in server order without touching the instance fields; initChannelsList
   * stores the result.
   */
  public Vector<Channel> getChannelsList() throws UnknownHostException, IOException, PluginException {
    Vector<Channel> channels = new Vector<Channel>();
    String result_code = "",result_text="",line="";
    
    socket = new Socket(host, port);
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream(),encoding));
    PrintStream send = new PrintStream(socket.getOutputStream());
    
    send.println(LSTC);
    send.flush();
    if((line = recv.readLine())!=null) {
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line);
      }
      // On a greeting other than 220, the session is ended before throwing.
      if(!result_code.equals("220")) {
        send.println("quit");
        send.close();
        recv.close();
        socket.close();
        throw new PluginException("Error getChannels resultcode: "+result_code);
      }

      while((line = recv.readLine())!=null) {
        channels.add(new Channel(line));
        if(line.substring(3,4).equals(" ")) break;
      }
    }
    send.println("quit");
    send.close();
    recv.close();
    socket.close();
    
    return channels;
  }
  
  /**
   * Returns the last channel with exactly this name; a NullPointerException signals that no name
   * matched.
   */
  public Channel getChannelByName(String name) throws NullPointerException {
    Channel result = null;
    for(int i=0;i<channelsList.size();i++) {
      if(channelsList.get(i).getName().equals(name)) result = channelsList.get(i);
    }
    if(result == null) throw new NullPointerException();
    return result;
  }
  
  /**
   * Returns the last channel with this id; getTimer relies on it for transponders.
   */
  public Channel getChannelById(String id) throws PluginException {
    Channel result = null;
    for(int i=0;i<channelsList.size();i++) {
      if(channelsList.get(i).getId().equals(id)) result = channelsList.get(i);
    }
    if(result == null) throw new PluginException("Can not find Channel id="+id+" in CDRInterface.channelsList size="+channelsList.size());
    return result;
  }
  
  /**
   * Falls back to the id itself when the hash has no channel for it, so an unknown id is shown as
   * the id.
   */
  public String getSenderName(String id) {
    if(channelsHash.containsKey(id)) {
      return channelsHash.get(id).getName();
    } else return id;
  }

  /**
   * An unsaved timer is sent as NEWT and marked saved before the server answers. A saved timer is
   * sent as MODT at the index currently held by the timer with equal raw text; without one it
   * throws "Timer not found".
   */
  public void setTimer(VDRTimer vdrtimer) throws UnknownHostException, IOException, PluginException {
    String line;
    String result_code = "";
    String result_text = "";
    boolean found = false;
    String listIndex = "";
    // Fetched on its own connection before this one opens; its list indexes are used for MODT.
    ArrayList<VDRTimer> vdrTimerListe = getTimer();
    Iterator<VDRTimer> it = vdrTimerListe.iterator();
    
    socket = new Socket(host, port);
    // Reads and writes in the VDR's charset, as the methods that read names do.
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream(),encoding));
    // Here the greeting is read before any command is written.
    if((line = recv.readLine())!=null) {
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        recv.close();
        socket.close();
        throw new PluginException(line);
      }
      if(!result_code.equals("220")) {
        throw new PluginException("Error getChannels resultcode: "+result_code);
      }
    }
    
    // Each command ends with a bare newline and goes out only when the writer is flushed.
    BufferedWriter send = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),encoding));
    if(!vdrtimer.isSaved()) {
      vdrtimer.setSaved(true);
      send.append("NEWT "+vdrtimer.toString()+"\n");
      mLog.info("NEWT "+vdrtimer.toString());
    } else {
      while(it.hasNext()) {
        VDRTimer vdrtimertmp = it.next();
        // The last timer with equal raw text supplies the index.
        if(vdrtimertmp.getRawTimer().equals(vdrtimer.getRawTimer())) {
          listIndex = vdrtimertmp.getListIndex();
          found = true;
        }
      }
      // Without a timer of equal raw text there is no index to change.
      if(!found) {
        socket.close();
        throw new PluginException("Timer not found");
      }
      send.append("MODT "+listIndex+" "+vdrtimer.toString()+"\n");
      mLog.info("MODT "+listIndex+" "+vdrtimer.toString());
    }
    send.flush();
    
    String line2;
    // If the server closes without answering, no error is raised.
    if((line2 = recv.readLine())!=null) {
      mLog.info("ResultLine: "+line2);
      // The reply to NEWT or MODT is split into code and text; a code other than 250 sends quit
      // and throws PluginException with the server's text.
      Matcher matcher = patServerResult.matcher(line2);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 250=ok
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.append("quit\n");
        send.flush();
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line2);
      }
      if(!result_code.equals("250")) {
        send.append("quit\n");
        send.flush();
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(result_text);
      }
    }
    
    send.append("quit\n");
    send.flush();
    send.close();
    recv.close();
    socket.close();
  }
  
  
  /**
   * Sends quit before reading, so the only line expected is the greeting. Returns true only for
   * code 220 and false when the connection closes without a line; a greeting of another form
   * throws PluginException.
   */
  public boolean testConnection() throws UnknownHostException, IOException, PluginException {
    String result_code = "", result_text="",line="";
    
    socket = new Socket(host, port);
    BufferedReader recv = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    PrintStream send = new PrintStream(socket.getOutputStream());
    
    send.println("quit");
    send.flush();
    if((line = recv.readLine())!=null) {
      Matcher matcher = patServerResponse.matcher(line);
      matcher.find();
      
      try {
        result_code = matcher.group(1); // code 220=ready
        result_text = matcher.group(2); // text
      } catch(IllegalStateException e) {
        send.close();
        recv.close();
        socket.close();
        throw new PluginException(line);
      }
    }
    send.close();
    recv.close();
    socket.close();
    if(result_code.equals("220")) {
      return true;
    } else return false;
  }
  
  public String getHost() {
    return host;
  }


  /**
   * The next connection uses the new host; channels loaded from the old host stay in the lists.
   */
  public void setHost(String host) {
    this.host = host;
  }


  public int getPort() {
    return port;
  }


  public void setPort(int port) {
    this.port = port;
  }


  public int getNumDvbCards() {
    return numDvbCards;
  }


  /**
   * getTimer reads this on its next call; states already set on timers stay as they are.
   */
  public void setNumDvbCards(int numDvbCards) {
    this.numDvbCards = numDvbCards;
  }


}
