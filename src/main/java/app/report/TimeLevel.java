package app.report;

   /**
    * Immutable pair of a minimum time and a level number; both fields are final and are set only
    * by the constructor.
    */
   public class TimeLevel {
        private final int minTime;
        private final int level;

        public TimeLevel(int minTime, int level) {
            this.minTime = minTime;
            this.level = level;
        }

       public int getLevel() {
           return level;
       }

       public int getMinTime() {
           return minTime;
       }
    }
