package com.pelmetra.playback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlaybackCgiRecordData {

    public static final SimpleDateFormat sMonthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public static int VIDEO_CHANNEL_NUM = 36;

	/**
	 * Sixteen slots of 1-based channel numbers; 0 marks an empty slot and is skipped by every
	 * reader below.
	 */
	public static int[] VideoMultiChannels = {
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 0, 0, 0,
    }; // channels selected for playback
    public static long CurrentPlayTime = 0;

	public static HashMap<String/* record date */, String/* single event */> eventRecordDataAllChannel;

	public static HashMap<
		String/* record date */,
		HashMap<
			Integer/* channel */,
			String/* record data */
		>
	> recordDateDataAllChannel; 
	
	public static HashMap<
		String/* record month */,
		HashMap<
			Integer/* channel */,
			int[]/* record data by day */
		>
	> recordMonthDataAllChannel; 

    /**
     * Returns the slot holding mainId, or -1 if none. Passing 0 matches the first empty slot.
     */
    public static int getChannelIndex(int mainId) {
        for (int i = 0; i < VideoMultiChannels.length; i++) {
            if (mainId == VideoMultiChannels[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index i stands for channel i+1. Slot values outside 1..channel_number are ignored. A
     * negative channel_number throws.
     */
    public static boolean[] getMulitChannelSelected(int channel_number) {
        boolean[] selected = new boolean[channel_number];

        for (int i = 0; i < channel_number; i++) {
            selected[i] = false;
        }

        for (int channel : VideoMultiChannels) {
            if (channel > 0 && channel <= channel_number) {
                selected[channel-1] = true;
            }
        }
        return selected;
    }
	/*
	 * Builds a per-minute event flag string (1440 characters) for a single day
	 * Arguments
		int year: year of the record date requested.
		int month: month of the record date requested.  (1 to 12)
		int day: day of the record date requested. (1 to 31)
		String responseMain: response for the main channel of a single day.
		String reponseSub:  response for the sub channel of a single day.
	 */
	public static void setEventDateData(
		int year, int month, int day,
		String responseMain, String reponseSub
	) 
	{
		if (eventRecordDataAllChannel == null) {
			eventRecordDataAllChannel = new HashMap<String, String>();
		}
		

		StringBuilder eventRecordData = new StringBuilder();
		// One character per minute of the day (24 * 60 = 1440), all starting as '0'.
		for (int minute = 0; minute < 1440; minute++) {
			eventRecordData.append("0");
		}
		
		// Pass 0 reads main, falling back to sub when main is empty. Pass 1 reads sub. Marking
		// only sets '1', so reading sub twice gives the same result.
		for (int i = 0; i < 2; i++) {

			String response;
			if (i == 0) {
				if (responseMain != null && responseMain.length() > 0) { // Main 
					response = responseMain;
				} else if (reponseSub != null && reponseSub.length() > 0) { // Sub
					response = reponseSub;
				} else { // no need to process
					continue;
				}
				
			} else {
				if (reponseSub != null && reponseSub.length() > 0) { // Sub
					response = reponseSub;
				} else { // no need to process
					continue;
				}
			}

			String[] Progs = (response != null) ? response.split("&") : null;
			if (Progs != null && Progs.length > 0) {
				for (int n = 0; n < Progs.length; n++) {
					String[] Rec = Progs[n].split("=");
					// Field n must be named "Dn" and sit at position n; other fields are skipped.
					// Field n covers minutes n*8 to n*8+7, with bit 0 first. For example, D2=0x05
					// marks minutes 16 and 18.
					if (Rec.length != 2 || !Rec[0].equals("D" + n)) { // Invalid format string
						continue;
					}
					
					// Without "0x", indexOf is -1 and parsing starts at the second character. Bad
					// hex throws NumberFormatException out of this method. Bits above the low 8
					// are ignored.
					int endIndex = Rec[1].indexOf("0x");
					Integer rec = Integer.parseInt(Rec[1].substring(endIndex + 2), 16);
					if (rec == 0) { // no need to process
						continue;
					}
				
					for (int bit = 0; bit < 8; bit++) { // Read data bit by bit
						if ((rec & (1 << bit)) != 0) {
							// A valid field past D179 gives an index of 1440 or more, and
							// setCharAt throws.
							int index = (n * 8) + bit;
							eventRecordData.setCharAt(index, '1');
						}
		            }
				}
			}
		}

		String str = eventRecordData.toString();
  		// A day with no flagged minute is not stored, so any earlier entry for that key is kept.
  		if (str.contains("1") == true) {
	  		String key = getRecordDateKey(year, month, day);
	  		eventRecordDataAllChannel.put(key, str);
  		}
	}

	public static String getEventDateData(int year, int month, int day)  {
		if (eventRecordDataAllChannel == null) {
			return null;
		}
		
		String key = getRecordDateKey(year, month, day);
		return eventRecordDataAllChannel.get(key);
	}

	/*
	 * Arguments
		int channel: channel requested
		int year: year of the record date requested.
		int month: month of the record date requested.  (1 ~ 12)
		int day: day of the record date requested. (1 ~ 31)
		String recordData: String of record date data
	 */
	public static void setRecordDateDataByChannel(
		int channel,
		int year, int month, int day,
		String recordData
	)  {

		// Null or empty data leaves the stored entry for this channel unchanged.
		if (recordData == null || recordData.isEmpty()) { // no need to process
			return;
		}
		
		// Initialize HashMap if needed
		if (recordDateDataAllChannel == null) {
			recordDateDataAllChannel = new HashMap<String, HashMap
				<
					Integer, String
				>
			>();
		}
			
		// Get HashMap pair by date
		String key = getRecordDateKey(year, month, day);
		HashMap<Integer, String> 
			recordDateDataByChannels = recordDateDataAllChannel.get(key);
		if (recordDateDataByChannels == null) {		
			recordDateDataByChannels = new HashMap<Integer, String>();
		}


		// put data for the requested channel
		recordDateDataByChannels.put(channel, recordData);
		recordDateDataAllChannel.put(key, recordDateDataByChannels);
	}

    public static int GetRecordDayResponseCode = 0;
	public static String GetRecordDayResponse = "";

	/*
	 * Merged record date data of the given channels
	 * Arguments
		int[] channels: channel selected by user
		int year: year of the record date requested.
		int month: (1 ~ 12)
		int day: day of the record date requested. (1 ~ 31)
	 */
	public static String getRecordDateDataByChannel(
		int[] channels,
		int year, int month, int day
	)  {

		if (recordDateDataAllChannel == null) {
			return null;
		}
		
		if (channels == null || channels.length <= 0) { // no need to process
			return null;
		}


		// Get HashMap pair by date
		String key = getRecordDateKey(year, month, day);
		HashMap<Integer, 
				String
			> recordDateDataByChannels = 
				recordDateDataAllChannel.get(key);
		
		if (recordDateDataByChannels == null) {
			return null;
		}
		
		String recordDateData = null;
		// Non-positive channels are skipped. The first stored channel seeds the result, and later
		// ones are OR-merged into it. A null or empty merge result keeps what was gathered so far.
		for (int i = 0; i < channels.length; i++) {
			int channel = channels[i];
			if (channel > 0) {
				if (recordDateData == null) {
					recordDateData = 
						recordDateDataByChannels.get(channel);
				} else {
					String mergedData = 
						mergeRecordDateData(recordDateData, 				
							recordDateDataByChannels.get(channel)
						); 
					if (mergedData != null && !mergedData.isEmpty()) {
						recordDateData = mergedData;
					}
				}
			}
		}
		
		return recordDateData;
	}
		
	/*
	  month = 1 ~ 12, day = 1 ~ 31
	*/
	public static String getRecordDateKey(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
        return sDateFormat.format(cal.getTime());
	}
	
	/*
	  month = 1 ~ 12
	*/
	public static String getRecordMonthKey(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// The day is fixed at 1 so the month can never overflow into the next one.
		cal.set(year, month - 1, 1);
        return sMonthFormat.format(cal.getTime());
	}
	
	/*
	Arguments
		int channel: channel requested
		int year: year of the record month requested.
		int month: month of the record month requested. (1 ~ 12)
		int[] values: value of record month day requested
	*/
	public static void setRecordMonthDataByChannel(
		int channel,
		int year, int month,
		int[] values
	)  {

		if (values == null) { // no need to process
			return;
		}
		
		// Initialize HashMap if needed
		if (recordMonthDataAllChannel == null) {
			recordMonthDataAllChannel = new HashMap<String, HashMap
				<
					Integer, int[]
				>
			>();
		}
			
		// Get HashMap pair by month
		String key = getRecordMonthKey(year, month);
		HashMap<Integer, int[]> 
			recordMonthDataByChannels = recordMonthDataAllChannel.get(key);
		if (recordMonthDataByChannels == null) {		
			recordMonthDataByChannels = new HashMap<Integer, int[]>();
		}


		// put data for the requested channel
		recordMonthDataByChannels.put(channel, (int[])values);
		recordMonthDataAllChannel.put(key, recordMonthDataByChannels);
	}
	
	/*
	Arguments
		int[] channels: channels requested
		int year: year of the record month requested.
		int month: month of the record month requested. (1 ~ 12)
	*/
	public static int[] getRecordMonthDataByChannels(
		int[] channels,
		int year, int month
	)  {

		if (recordMonthDataAllChannel == null) {
			return null;
		}
		
		if (channels == null || channels.length <= 0) { // no need to process
			return null;
		}


		// Get HashMap pair by month
		String key = getRecordMonthKey(year, month);
		HashMap<Integer, 
				int[]
			> recordMonthDataByChannels = 
				recordMonthDataAllChannel.get(key);
		
		if (recordMonthDataByChannels == null) {
			return null;
		}

		// Initialize array
		int[] recordMonthData = new int[0];
		
		// merge data of specific channels
		for (int i = 0; i < channels.length; i++) {
			int channel = channels[i]; // skip invalid channel
			if (channel > 0) {
				// The result is the distinct values of all listed channels in HashSet order, not
				// sorted.
				recordMonthData = mergeArray(
					recordMonthData,
					recordMonthDataByChannels.get(channel)
				);
			}
		}
		
		return recordMonthData;
	}
	
	/*
	Clears record date data and event data of all channels
	*/
	public static void clearRecordDateDataAllChannel() {
		if (recordDateDataAllChannel != null) {
			for (Map.Entry<String, 
					HashMap<
						Integer, String
					>
				> recordDateDataByMonth : recordDateDataAllChannel.entrySet()) 
			{
				HashMap<Integer, String> recordDateDataByChannels
					= recordDateDataByMonth.getValue();
				if (recordDateDataByChannels != null) {
					for (Map.Entry<Integer, String> 
						recordDateDataByChannel : 
							recordDateDataByChannels.entrySet())
					{
						String recordDateData = 
							recordDateDataByChannel.getValue();
						recordDateData = null;
						recordDateDataByChannel.setValue(null);
					}
					recordDateDataByChannels.clear();
				}
				recordDateDataByMonth = null;
			}
			recordDateDataAllChannel.clear();
			recordDateDataAllChannel = null;
		}
		
		if (eventRecordDataAllChannel != null) {
			eventRecordDataAllChannel.clear();
			eventRecordDataAllChannel = null;
		}
	}


	public static int getSubChannelNumbers() 
    {
        int num = 0;
		
        if (VideoMultiChannels == null) 
            return 0;



        for (int i = 0; i < VideoMultiChannels.length; i++) {
	        if (VideoMultiChannels[i] > 0) {
                num++;
            }
        }

        return num;
    }

    public static String getSubChannel()
    {
        String channel = null;
		
        if (VideoMultiChannels == null) 
            return channel;


        // Comma-separated nonzero slots, e.g. {3,0,5,...} gives "3,5"; null when every slot is 0.
        for (int i = 0; i < VideoMultiChannels.length; i++) {
	        if ( VideoMultiChannels[i] > 0)
            {
                if (channel == null)
                    channel = "" + VideoMultiChannels[i];
                else
                {
                    channel += "," + VideoMultiChannels[i];
                }
            }
        }

        return channel;
    }
	/*
	Clears record month data of all channels
	*/
    public static void clearRecordMonthDataAllChannel() {
        if (recordMonthDataAllChannel != null) {
	        for (Map.Entry<String, 
					HashMap<
						Integer, int[]
					>
				> recordMonthDataByMonth : recordMonthDataAllChannel.entrySet()) 
			{
				HashMap<Integer, int[]> recordMonthDataByChannels
					= recordMonthDataByMonth.getValue();
				if (recordMonthDataByChannels != null) {
					for (Map.Entry<Integer, int[]> 
						recordMonthDataByChannel : 
							recordMonthDataByChannels.entrySet())
					{
						recordMonthDataByChannel.setValue(null);
					}
					recordMonthDataByChannels.clear();
				}
				recordMonthDataByMonth = null;
	        }
	        recordMonthDataAllChannel.clear();
	        recordMonthDataAllChannel = null;
		}
	}
    
	/*
	Merge record date data of 2 channels
	Arguments
		String strA: String of record date data
		String strB: another String of record date data
	*/
    private static String mergeRecordDateData(String strA, String strB) {
       String strMixed = "";

		try {
		        
			for (int i=0;i < strA.length();i++) {
				String strA_i = strA.substring(i, i + 1);
				
				if (strA_i.equals(";")) {
				   strMixed += ";";
				} else {
					Integer intA_i = Integer.decode("0x" + strA_i);
					Integer intB_i = Integer.decode("0x" + strB.substring(i, i + 1));
					Integer intMixed_i = intA_i | intB_i;
					strMixed += Integer.toHexString(intMixed_i);
				}
		    } 
		
		} catch(Exception e) {
			e.printStackTrace();	
			return null;
		}
       
		return strMixed;
    }

	/*
	Merge int array data of given two arrays (without duplicate elements)
		int array[]: first int array
		int another_array[]: second int array
	*/    
    private static int[] mergeArray(int array[], int another_array[]) {
    	
        int result_array[];

        if (array == null) {
            return clone(another_array);
        }
         
        if (another_array == null) {
            return clone(array);
        }

        // The arrays are concatenated and then made distinct, so element order is not kept.
        result_array = new int[array.length+another_array.length];

        System.arraycopy(array, 0, result_array, 0, array.length);
        System.arraycopy(another_array, 0, result_array, 
                         array.length, another_array.length);
         

        result_array = PlaybackCgiRecordData.removeDuplicates(result_array); //Remove duplicate values


        return result_array;
    }
    
	/*
	Clone the given int array
	*/ 
    private static int[] clone(int array[]) {
        if (array == null) {
            return null;
        }

        return (int[])array.clone();
    }
	/*
	Remove duplicate values in the given int array
	*/ 
    private static int[] removeDuplicates(int array[]) {
        int size = array.length;
        int j = 0;
        Set<Integer> uniques = new HashSet<Integer>();
        
        for (int i = 0; i < size; i++) {
        	uniques.add(array[i]);
        }
        
        // Sized to the distinct count; the order follows HashSet iteration.
        array = new int[uniques.size()];
        
        for (int i : uniques) {
            array[j++] = i;        
        }
        
        return array;
    }
	
	public static int getRecordDayResponseCode() {
		return GetRecordDayResponseCode;
	}
		
	public static String getRecordDayResponse() {		
	    return GetRecordDayResponse;
	}
}
