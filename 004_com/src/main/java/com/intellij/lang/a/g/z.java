/*
 * Checks each incoming node for null and routes it through a chain of visitor overloads that ends
 * in the platform's visitElement. Each typed overload rejects null by calling a(int) with its own
 * index. Otherwise it casts the node and passes it either to the c_2 overload or straight to the q
 * overload. The c_2 overload forwards to q, and q calls visitElement. The failure message comes
 * from a string table that the static initializer fills once, and a static mode set through b(int)
 * decides whether each index gets its own message entry.
 */
package com.intellij.lang.a.g;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class z extends PsiElementVisitor
{
   /**
    * Argument-check mode read by a(int) and c(). The static initializer sets it to 57, so it stays
    * nonzero until b(int) stores 0.
    */
   private static int b;
   /**
    * Table filled by the static initializer. Entry 6 is the message format, entry 13 its second
    * argument, and the others serve as the third argument for the indices.
    */
   private static final String[] a_3;

   public void a(final @NotNull a_2 node)
   {
      if(node == null)
      {
         a(0);
      }
      a((c_2)node);
   }

   public void a(final @NotNull b_2 node)
   {
      if(node == null)
      {
         a(1);
      }
      a((c_2)node);
   }

   /**
    * Most typed overloads pass through this shared step, which then hands the node to the q
    * overload.
    */
   public void a(final @NotNull c_2 node)
   {
      if(node == null)
      {
         a(2);
      }
      a((q)node);
   }

   public void a(final @NotNull d node)
   {
      if(node == null)
      {
         a(3);
      }
      a((c_2)node);
   }

   public void a(final @NotNull e node)
   {
      if(node == null)
      {
         a(4);
      }
      a((c_2)node);
   }

   public void a(final @NotNull g node)
   {
      if(node == null)
      {
         a(5);
      }
      a((c_2)node);
   }

   public void a(final @NotNull h node)
   {
      if(node == null)
      {
         a(6);
      }
      a((c_2)node);
   }

   /**
    * Unlike most overloads, this one skips the c_2 step and goes straight to the q overload.
    */
   public void a(final @NotNull i node)
   {
      if(node == null)
      {
         a(7);
      }
      a((q)node);
   }

   public void a(final @NotNull j node)
   {
      if(node == null)
      {
         a(8);
      }
      a((c_2)node);
   }

   public void a(final @NotNull k node)
   {
      if(node == null)
      {
         a(9);
      }
      a((c_2)node);
   }

   public void a(final @NotNull l node)
   {
      if(node == null)
      {
         a(10);
      }
      a((c_2)node);
   }

   public void a(final @NotNull m node)
   {
      if(node == null)
      {
         a(11);
      }
      a((c_2)node);
   }

   /**
    * Like the i overload, this one bypasses the c_2 step.
    */
   public void a(final @NotNull n node)
   {
      if(node == null)
      {
         a(12);
      }
      a((q)node);
   }

   public void a(final @NotNull o node)
   {
      if(node == null)
      {
         a(13);
      }
      a((c_2)node);
   }

   public void a(final @NotNull p node)
   {
      if(node == null)
      {
         a(14);
      }
      a((c_2)node);
   }

   public void a(final @NotNull r node)
   {
      if(node == null)
      {
         a(15);
      }
      a((c_2)node);
   }

   public void a(final @NotNull s node)
   {
      if(node == null)
      {
         a(16);
      }
      a((c_2)node);
   }

   public void a(final @NotNull t node)
   {
      if(node == null)
      {
         a(17);
      }
      a((c_2)node);
   }

   public void a(final @NotNull w node)
   {
      if(node == null)
      {
         a(18);
      }
      a((c_2)node);
   }

   public void a(final @NotNull x node)
   {
      if(node == null)
      {
         a(19);
      }
      a((c_2)node);
   }

   public void a(final @NotNull y node)
   {
      if(node == null)
      {
         a(20);
      }
      a((c_2)node);
   }

   /**
    * Every chain ends here: index 21 on null, otherwise PsiElementVisitor.visitElement receives
    * the node.
    */
   public void a(final @NotNull q node)
   {
      if(node == null)
      {
         a(21);
      }
      visitElement(node);
   }

   /**
    * Never returns normally: it picks a third format argument for index n and throws
    * IllegalArgumentException. Index 0 has no case label, so it lands on default.
    */
   private static void a(final int n)
   {
      int mode = b();
      String format = a_3[6];
      Object[] args = new Object[3];
      args[0] = "";
      args[1] = a_3[13];
      // when the mode is 0 every case falls through, so the last entry wins
      switch(n)
      {
      default :
      // With a nonzero mode each case stops after its own entry, so n=3 gives a_3[4]. With mode 0,
      // n=3 runs on through cases 4 to 21 and ends with a_3[16], as does every other index.
      args[2] = a_3[10];
      if(mode != 0)
      {
         break;
      }
      case 1 :
      args[2] = a_3[14];
      if(mode != 0)
      {
         break;
      }
      case 2 :
      args[2] = a_3[8];
      if(mode != 0)
      {
         break;
      }
      case 3 :
      args[2] = a_3[4];
      if(mode != 0)
      {
         break;
      }
      case 4 :
      args[2] = a_3[18];
      if(mode != 0)
      {
         break;
      }
      case 5 :
      args[2] = a_3[2];
      if(mode != 0)
      {
         break;
      }
      case 6 :
      args[2] = a_3[12];
      if(mode != 0)
      {
         break;
      }
      case 7 :
      args[2] = a_3[3];
      if(mode != 0)
      {
         break;
      }
      case 8 :
      args[2] = a_3[17];
      if(mode != 0)
      {
         break;
      }
      case 9 :
      args[2] = a_3[23];
      if(mode != 0)
      {
         break;
      }
      case 10 :
      args[2] = a_3[5];
      if(mode != 0)
      {
         break;
      }
      case 11 :
      args[2] = a_3[20];
      if(mode != 0)
      {
         break;
      }
      case 12 :
      args[2] = a_3[22];
      if(mode != 0)
      {
         break;
      }
      case 13 :
      args[2] = a_3[19];
      if(mode != 0)
      {
         break;
      }
      case 14 :
      args[2] = a_3[1];
      if(mode != 0)
      {
         break;
      }
      case 15 :
      args[2] = a_3[0];
      if(mode != 0)
      {
         break;
      }
      case 16 :
      args[2] = a_3[11];
      if(mode != 0)
      {
         break;
      }
      case 17 :
      args[2] = a_3[7];
      if(mode != 0)
      {
         break;
      }
      case 18 :
      args[2] = a_3[9];
      if(mode != 0)
      {
         break;
      }
      case 19 :
      args[2] = a_3[15];
      if(mode != 0)
      {
         break;
      }
      case 20 :
      args[2] = a_3[21];
      if(mode != 0)
      {
         break;
      }
      case 21 :
      args[2] = a_3[16];
      break;
      }
      throw new IllegalArgumentException(String.format(format, args));
   }

   /**
    * Stores the mode that a(int) and c() read. A value of 0 makes every null-argument message use
    * the same final entry.
    */
   public static void b(final int argumentCheckMode)
   {
      b = argumentCheckMode;
   }

   public static int b()
   {
      return b;
   }

   /**
    * Returns 43 only while the mode is 0, otherwise 0. After the initializer's b(57), it returns 0
    * until b(0) is called.
    */
   public static int c()
   {
      if(b() == 0)
      {
         return 43;
      }
      return 0;
   }

   static
   {
      String[] decoded = new String[24];
      int count = 0;
      // Runs before the table is built, so the mode starts nonzero.
      b(57);
      // two encoded blocks; the first run has a fixed length, every further run's length is the char before it
      String data = "";
      int dataLength = data.length();
      int runLength = 24;
      int position = -1;
      int key = 48;
      boolean lastBlock = false;
      while(true)
      {
         // position starts at -1 and is stepped past the length char each round, so each run
         // begins just after the char that gave its length.
         position++;
         char[] chars = data.substring(position, position + runLength).toCharArray();
         for(int charIndex = 0; charIndex < chars.length; charIndex++)
         {
            int mask;
            // The mask cycles with the char's index in its run, with period 7. For example, index
            // 0 under key 48 XORs by 48^37=21, and index 7 reuses mask 37.
            switch(charIndex % 7)
            {
            case 0 :
            mask = 37;
            break;
            case 1 :
            mask = 93;
            break;
            case 2 :
            mask = 4;
            break;
            case 3 :
            mask = 57;
            break;
            case 4 :
            mask = 30;
            break;
            case 5 :
            mask = 18;
            break;
            default :
            mask = 127;
            break;
            }
            chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
         }
         // Each run becomes one interned table entry, and count walks the 24 slots in run order.
         decoded[count++] = new String(chars).intern();
         // If the run ends before the block end, the char at position gives the next run's length.
         // Otherwise the block is finished.
         if((position += runLength) < dataLength)
         {
            runLength = data.charAt(position);
            continue;
         }
         if(lastBlock)
         {
            break;
         }
         // Switches to the second block once, with first-run length 18 and key 112. lastBlock then
         // makes the next block end leave the loop.
         data = "";
         dataLength = data.length();
         runLength = 18;
         position = -1;
         key = 112;
         lastBlock = true;
      }
      // The table is published only after both blocks are processed, so a(int) never sees a partly
      // filled array.
      a_3 = decoded;
   }
}
