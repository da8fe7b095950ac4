/**
 * This class keeps no state and does nothing; its only member is an empty constructor.
 */
public class SelectWordX {


   public SelectWordX() {
   }

}
