/*
 * Keeps one shared instance that builds, on the first getLevelCfg call, a table of 30 TimeLevel
 * entries. Each entry pairs a value rising from 1 to 60*500 with a level from 1 to 30, in order.
 * Every later call returns that same list object.
 */
package app.report;

import java.util.ArrayList;

public class LevelConfigHolder {
    private static final LevelConfigHolder instance = new LevelConfigHolder();
    private ArrayList<TimeLevel> levelConfigs;

    public ArrayList<TimeLevel> getLevelCfg(){
        // Once built, the list is never rebuilt: OnlineTimeHelper clears it after all levels are
        // reported, and because the field stays non-null, later calls get the empty list.
        if (levelConfigs != null) return levelConfigs;

        // Capacity 30 equals the number of entries added below, so the list never has to grow.
        levelConfigs = new ArrayList<>( 30);
        levelConfigs.add(new TimeLevel( 1, 1));
        levelConfigs.add(new TimeLevel( 5, 2));
        levelConfigs.add(new TimeLevel( 10, 3));
        levelConfigs.add(new TimeLevel( 15, 4));

        levelConfigs.add(new TimeLevel( 20,5));
        levelConfigs.add(new TimeLevel( 30,6));
        levelConfigs.add(new TimeLevel( 40,7));
        levelConfigs.add(new TimeLevel( 60, 8));
        // From here the values are written as 60 times a count, e.g. 60*2 = 120 for level 9.
        levelConfigs.add(new TimeLevel( 60*2, 9));
        levelConfigs.add(new TimeLevel( 60*5, 10));
        levelConfigs.add(new TimeLevel( 60*10,11));
        levelConfigs.add(new TimeLevel( 60*15, 12));

        levelConfigs.add(new TimeLevel( 60*20, 13));
        levelConfigs.add(new TimeLevel( 60*25,14));
        levelConfigs.add(new TimeLevel( 60*30, 15));
        levelConfigs.add(new TimeLevel( 60*40, 16));
        levelConfigs.add(new TimeLevel( 60*50,17));
        levelConfigs.add(new TimeLevel( 60*60,18));
        levelConfigs.add(new TimeLevel( 60*70,19));
        levelConfigs.add(new TimeLevel( 60*90, 20));
        levelConfigs.add(new TimeLevel( 60*110, 21));
        levelConfigs.add(new TimeLevel( 60*130,22));
        levelConfigs.add(new TimeLevel( 60*150,23));
        levelConfigs.add(new TimeLevel( 60*200, 24));

        levelConfigs.add(new TimeLevel( 60*250, 25));
        levelConfigs.add(new TimeLevel( 60*300, 26));
        levelConfigs.add(new TimeLevel( 60*350, 27));
        levelConfigs.add(new TimeLevel( 60*400, 28));
        levelConfigs.add(new TimeLevel( 60*450,29));
        levelConfigs.add(new TimeLevel( 60*500,30));

        return levelConfigs;
    }

    public static LevelConfigHolder getInstance() {
        return instance;
    }
}
