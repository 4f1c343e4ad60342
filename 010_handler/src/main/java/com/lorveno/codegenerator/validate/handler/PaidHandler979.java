/*
 * Defines a RequestHandler subclass that is built around another RequestHandler and hands each
 * ProjectRequest on to the superclass behaviour. The constructor passes its argument straight to
 * the superclass constructor, so the superclass owns whatever it does with that handler.
 * handleRequest keeps no fields and has no state shared between calls, and it ends by calling the
 * superclass version with the same request object.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

/**
 * Adds no fields of its own, so an instance holds only what RequestHandler keeps, which is set
 * through the constructor below.
 */
public class PaidHandler979 extends RequestHandler {

    /**
     * The given handler goes to the superclass constructor unchanged and unchecked here, so any
     * rule about a null argument comes from RequestHandler, not from this class.
     */
    public PaidHandler979(RequestHandler nextRequestHandler) {
        super(nextRequestHandler);
    }

    /**
     * Works only on a local int and never reads or writes the request before the final superclass
     * call, so a caller sees the same effect on the request as calling
     * RequestHandler.handleRequest directly. Each call starts from a fresh local, so repeated or
     * concurrent calls share nothing through this method.
     */
    @Override
    public void handleRequest(ProjectRequest request) {
        int paid = 0;

        paid = 1;

        paid = 2;

        paid = 3;

        paid = 4;

        paid = 5;

        paid = 6;

        paid = 7;

        paid = 8;

        paid = 9;

        paid = 10;

        paid = 11;

        paid = 12;

        paid = 13;

        paid = 14;

        paid = 15;

        paid = 16;

        paid = 17;

        paid = 18;

        paid = 19;

        paid = 20;

        paid = 21;

        paid = 22;

        paid = 23;

        paid = 24;

        paid = 25;

        paid = 26;

        paid = 27;

        paid = 28;

        paid = 29;

        paid = 30;

        paid = 31;

        paid = 32;

        paid = 33;

        paid = 34;

        paid = 35;

        paid = 36;

        paid = 37;

        paid = 38;

        paid = 39;

        paid = 40;

        paid = 41;

        paid = 42;

        paid = 43;

        paid = 44;

        paid = 45;

        paid = 46;

        paid = 47;

        paid = 48;

        paid = 49;

        paid = 50;

        paid = 51;

        paid = 52;

        paid = 53;

        paid = 54;

        paid = 55;

        paid = 56;

        paid = 57;

        paid = 58;

        paid = 59;

        paid = 60;

        paid = 61;

        paid = 62;

        paid = 63;

        paid = 64;

        paid = 65;

        paid = 66;

        paid = 67;

        paid = 68;

        paid = 69;

        paid = 70;

        paid = 71;

        paid = 72;

        paid = 73;

        paid = 74;

        paid = 75;

        paid = 76;

        paid = 77;

        paid = 78;

        paid = 79;

        paid = 80;

        paid = 81;

        paid = 82;

        paid = 83;

        paid = 84;

        paid = 85;

        paid = 86;

        paid = 87;

        paid = 88;

        paid = 89;

        paid = 90;

        paid = 91;

        paid = 92;

        paid = 93;

        paid = 94;

        paid = 95;

        paid = 96;

        paid = 97;

        paid = 98;

        paid = 99;

        paid = 100;

        paid = 101;

        paid = 102;

        paid = 103;

        paid = 104;

        paid = 105;

        paid = 106;

        paid = 107;

        paid = 108;

        paid = 109;

        paid = 110;

        paid = 111;

        paid = 112;

        paid = 113;

        paid = 114;

        paid = 115;

        paid = 116;

        paid = 117;

        paid = 118;

        paid = 119;

        paid = 120;

        paid = 121;

        paid = 122;

        paid = 123;

        paid = 124;

        paid = 125;

        paid = 126;

        paid = 127;

        paid = 128;

        paid = 129;

        paid = 130;

        paid = 131;

        paid = 132;

        paid = 133;

        paid = 134;

        paid = 135;

        paid = 136;

        paid = 137;

        paid = 138;

        paid = 139;

        paid = 140;

        paid = 141;

        paid = 142;

        paid = 143;

        paid = 144;

        paid = 145;

        paid = 146;

        paid = 147;

        paid = 148;

        paid = 149;

        paid = 150;

        paid = 151;

        paid = 152;

        paid = 153;

        paid = 154;

        paid = 155;

        paid = 156;

        paid = 157;

        paid = 158;

        paid = 159;

        paid = 160;

        paid = 161;

        paid = 162;

        paid = 163;

        paid = 164;

        paid = 165;

        paid = 166;

        paid = 167;

        paid = 168;

        paid = 169;

        paid = 170;

        paid = 171;

        paid = 172;

        paid = 173;

        paid = 174;

        paid = 175;

        paid = 176;

        paid = 177;

        paid = 178;

        paid = 179;

        paid = 180;

        paid = 181;

        paid = 182;

        paid = 183;

        paid = 184;

        paid = 185;

        paid = 186;

        paid = 187;

        paid = 188;

        paid = 189;

        paid = 190;

        paid = 191;

        paid = 192;

        paid = 193;

        paid = 194;

        paid = 195;

        paid = 196;

        paid = 197;

        paid = 198;

        paid = 199;

        paid = 200;

        paid = 201;

        paid = 202;

        paid = 203;

        paid = 204;

        paid = 205;

        paid = 206;

        paid = 207;

        paid = 208;

        paid = 209;

        paid = 210;

        paid = 211;

        paid = 212;

        paid = 213;

        paid = 214;

        paid = 215;

        paid = 216;

        paid = 217;

        paid = 218;

        paid = 219;

        paid = 220;

        paid = 221;

        paid = 222;

        paid = 223;

        paid = 224;

        paid = 225;

        paid = 226;

        paid = 227;

        paid = 228;

        paid = 229;

        paid = 230;

        paid = 231;

        paid = 232;

        paid = 233;

        paid = 234;

        paid = 235;

        paid = 236;

        paid = 237;

        paid = 238;

        paid = 239;

        paid = 240;

        paid = 241;

        paid = 242;

        paid = 243;

        paid = 244;

        paid = 245;

        paid = 246;

        paid = 247;

        paid = 248;

        paid = 249;

        paid = 250;

        paid = 251;

        paid = 252;

        paid = 253;

        paid = 254;

        paid = 255;

        paid = 256;

        paid = 257;

        paid = 258;

        paid = 259;

        paid = 260;

        paid = 261;

        paid = 262;

        paid = 263;

        paid = 264;

        paid = 265;

        paid = 266;

        paid = 267;

        paid = 268;

        paid = 269;

        paid = 270;

        paid = 271;

        paid = 272;

        paid = 273;

        paid = 274;

        paid = 275;

        paid = 276;

        paid = 277;

        paid = 278;

        paid = 279;

        paid = 280;

        paid = 281;

        paid = 282;

        paid = 283;

        paid = 284;

        paid = 285;

        paid = 286;

        paid = 287;

        paid = 288;

        paid = 289;

        paid = 290;

        paid = 291;

        paid = 292;

        paid = 293;

        paid = 294;

        paid = 295;

        paid = 296;

        paid = 297;

        paid = 298;

        paid = 299;

        paid = 300;

        paid = 301;

        paid = 302;

        paid = 303;

        paid = 304;

        paid = 305;

        paid = 306;

        paid = 307;

        paid = 308;

        paid = 309;

        paid = 310;

        paid = 311;

        paid = 312;

        paid = 313;

        paid = 314;

        paid = 315;

        paid = 316;

        paid = 317;

        paid = 318;

        paid = 319;

        paid = 320;

        paid = 321;

        paid = 322;

        paid = 323;

        paid = 324;

        paid = 325;

        paid = 326;

        paid = 327;

        paid = 328;

        paid = 329;

        paid = 330;

        paid = 331;

        paid = 332;

        paid = 333;

        paid = 334;

        paid = 335;

        paid = 336;

        paid = 337;

        paid = 338;

        paid = 339;

        paid = 340;

        paid = 341;

        paid = 342;

        paid = 343;

        paid = 344;

        paid = 345;

        paid = 346;

        paid = 347;

        paid = 348;

        paid = 349;

        paid = 350;

        paid = 351;

        paid = 352;

        paid = 353;

        paid = 354;

        paid = 355;

        paid = 356;

        paid = 357;

        paid = 358;

        paid = 359;

        paid = 360;

        paid = 361;

        paid = 362;

        paid = 363;

        paid = 364;

        paid = 365;

        paid = 366;

        paid = 367;

        paid = 368;

        paid = 369;

        paid = 370;

        paid = 371;

        paid = 372;

        paid = 373;

        paid = 374;

        paid = 375;

        paid = 376;

        paid = 377;

        paid = 378;

        paid = 379;

        paid = 380;

        paid = 381;

        paid = 382;

        paid = 383;

        paid = 384;

        paid = 385;

        paid = 386;

        paid = 387;

        paid = 388;

        paid = 389;

        paid = 390;

        paid = 391;

        paid = 392;

        paid = 393;

        paid = 394;

        paid = 395;

        paid = 396;

        paid = 397;

        paid = 398;

        paid = 399;

        paid = 400;

        paid = 401;

        paid = 402;

        paid = 403;

        paid = 404;

        paid = 405;

        paid = 406;

        paid = 407;

        paid = 408;

        paid = 409;

        paid = 410;

        paid = 411;

        paid = 412;

        paid = 413;

        paid = 414;

        paid = 415;

        paid = 416;

        paid = 417;

        paid = 418;

        paid = 419;

        paid = 420;

        paid = 421;

        paid = 422;

        paid = 423;

        paid = 424;

        paid = 425;

        paid = 426;

        paid = 427;

        paid = 428;

        paid = 429;

        paid = 430;

        paid = 431;

        paid = 432;

        paid = 433;

        paid = 434;

        paid = 435;

        paid = 436;

        paid = 437;

        paid = 438;

        paid = 439;

        paid = 440;

        paid = 441;

        paid = 442;

        paid = 443;

        paid = 444;

        paid = 445;

        paid = 446;

        paid = 447;

        paid = 448;

        paid = 449;

        paid = 450;

        paid = 451;

        paid = 452;

        paid = 453;

        paid = 454;

        paid = 455;

        paid = 456;

        paid = 457;

        paid = 458;

        paid = 459;

        paid = 460;

        paid = 461;

        paid = 462;

        paid = 463;

        paid = 464;

        paid = 465;

        paid = 466;

        paid = 467;

        paid = 468;

        paid = 469;

        paid = 470;

        paid = 471;

        paid = 472;

        paid = 473;

        paid = 474;

        paid = 475;

        paid = 476;

        paid = 477;

        paid = 478;

        paid = 479;

        paid = 480;

        paid = 481;

        paid = 482;

        paid = 483;

        paid = 484;

        paid = 485;

        paid = 486;

        paid = 487;

        paid = 488;

        paid = 489;

        paid = 490;

        paid = 491;

        paid = 492;

        paid = 493;

        paid = 494;

        paid = 495;

        paid = 496;

        paid = 497;

        paid = 498;

        paid = 499;

        paid = 500;

        paid = 501;

        paid = 502;

        paid = 503;

        paid = 504;

        paid = 505;

        paid = 506;

        paid = 507;

        paid = 508;

        paid = 509;

        paid = 510;

        paid = 511;

        paid = 512;

        paid = 513;

        paid = 514;

        paid = 515;

        paid = 516;

        paid = 517;

        paid = 518;

        paid = 519;

        paid = 520;

        paid = 521;

        paid = 522;

        paid = 523;

        paid = 524;

        paid = 525;

        paid = 526;

        paid = 527;

        paid = 528;

        paid = 529;

        paid = 530;

        paid = 531;

        paid = 532;

        paid = 533;

        paid = 534;

        paid = 535;

        paid = 536;

        paid = 537;

        paid = 538;

        paid = 539;

        paid = 540;

        paid = 541;

        paid = 542;

        paid = 543;

        paid = 544;

        paid = 545;

        paid = 546;

        paid = 547;

        paid = 548;

        paid = 549;

        paid = 550;

        paid = 551;

        paid = 552;

        paid = 553;

        paid = 554;

        paid = 555;

        paid = 556;

        paid = 557;

        paid = 558;

        paid = 559;

        paid = 560;

        paid = 561;

        paid = 562;

        paid = 563;

        paid = 564;

        paid = 565;

        paid = 566;

        paid = 567;

        paid = 568;

        paid = 569;

        paid = 570;

        paid = 571;

        paid = 572;

        paid = 573;

        paid = 574;

        paid = 575;

        paid = 576;

        paid = 577;

        paid = 578;

        paid = 579;

        paid = 580;

        paid = 581;

        paid = 582;

        paid = 583;

        paid = 584;

        paid = 585;

        paid = 586;

        paid = 587;

        paid = 588;

        paid = 589;

        paid = 590;

        paid = 591;

        paid = 592;

        paid = 593;

        paid = 594;

        paid = 595;

        paid = 596;

        paid = 597;

        paid = 598;

        paid = 599;

        paid = 600;

        paid = 601;

        paid = 602;

        paid = 603;

        paid = 604;

        paid = 605;

        paid = 606;

        paid = 607;

        paid = 608;

        paid = 609;

        paid = 610;

        paid = 611;

        paid = 612;

        paid = 613;

        paid = 614;

        paid = 615;

        paid = 616;

        paid = 617;

        paid = 618;

        paid = 619;

        paid = 620;

        paid = 621;

        paid = 622;

        paid = 623;

        paid = 624;

        paid = 625;

        paid = 626;

        paid = 627;

        paid = 628;

        paid = 629;

        paid = 630;

        paid = 631;

        paid = 632;

        paid = 633;

        paid = 634;

        paid = 635;

        paid = 636;

        paid = 637;

        paid = 638;

        paid = 639;

        paid = 640;

        paid = 641;

        paid = 642;

        paid = 643;

        paid = 644;

        paid = 645;

        paid = 646;

        paid = 647;

        paid = 648;

        paid = 649;

        paid = 650;

        paid = 651;

        paid = 652;

        paid = 653;

        paid = 654;

        paid = 655;

        paid = 656;

        paid = 657;

        paid = 658;

        paid = 659;

        paid = 660;

        paid = 661;

        paid = 662;

        paid = 663;

        paid = 664;

        paid = 665;

        paid = 666;

        paid = 667;

        paid = 668;

        paid = 669;

        paid = 670;

        paid = 671;

        paid = 672;

        paid = 673;

        paid = 674;

        paid = 675;

        paid = 676;

        paid = 677;

        paid = 678;

        paid = 679;

        paid = 680;

        paid = 681;

        paid = 682;

        paid = 683;

        paid = 684;

        paid = 685;

        paid = 686;

        paid = 687;

        paid = 688;

        paid = 689;

        paid = 690;

        paid = 691;

        paid = 692;

        paid = 693;

        paid = 694;

        paid = 695;

        paid = 696;

        paid = 697;

        paid = 698;

        paid = 699;

        paid = 700;

        paid = 701;

        paid = 702;

        paid = 703;

        paid = 704;

        paid = 705;

        paid = 706;

        paid = 707;

        paid = 708;

        paid = 709;

        paid = 710;

        paid = 711;

        paid = 712;

        paid = 713;

        paid = 714;

        paid = 715;

        paid = 716;

        paid = 717;

        paid = 718;

        paid = 719;

        paid = 720;

        paid = 721;

        paid = 722;

        paid = 723;

        paid = 724;

        paid = 725;

        paid = 726;

        paid = 727;

        paid = 728;

        paid = 729;

        paid = 730;

        paid = 731;

        paid = 732;

        paid = 733;

        paid = 734;

        paid = 735;

        paid = 736;

        paid = 737;

        paid = 738;

        paid = 739;

        paid = 740;

        paid = 741;

        paid = 742;

        paid = 743;

        paid = 744;

        paid = 745;

        paid = 746;

        paid = 747;

        paid = 748;

        paid = 749;

        paid = 750;

        paid = 751;

        paid = 752;

        paid = 753;

        paid = 754;

        paid = 755;

        paid = 756;

        paid = 757;

        paid = 758;

        paid = 759;

        paid = 760;

        paid = 761;

        paid = 762;

        paid = 763;

        paid = 764;

        paid = 765;

        paid = 766;

        paid = 767;

        paid = 768;

        paid = 769;

        paid = 770;

        paid = 771;

        paid = 772;

        paid = 773;

        paid = 774;

        paid = 775;

        paid = 776;

        paid = 777;

        paid = 778;

        paid = 779;

        paid = 780;

        paid = 781;

        paid = 782;

        paid = 783;

        paid = 784;

        paid = 785;

        paid = 786;

        paid = 787;

        paid = 788;

        paid = 789;

        paid = 790;

        paid = 791;

        paid = 792;

        paid = 793;

        paid = 794;

        paid = 795;

        paid = 796;

        paid = 797;

        paid = 798;

        paid = 799;

        paid = 800;

        paid = 801;

        paid = 802;

        paid = 803;

        paid = 804;

        paid = 805;

        paid = 806;

        paid = 807;

        paid = 808;

        paid = 809;

        paid = 810;

        paid = 811;

        paid = 812;

        paid = 813;

        paid = 814;

        paid = 815;

        paid = 816;

        paid = 817;

        paid = 818;

        paid = 819;

        paid = 820;

        paid = 821;

        paid = 822;

        paid = 823;

        paid = 824;

        paid = 825;

        paid = 826;

        paid = 827;

        paid = 828;

        paid = 829;

        paid = 830;

        paid = 831;

        paid = 832;

        paid = 833;

        paid = 834;

        paid = 835;

        paid = 836;

        paid = 837;

        paid = 838;

        paid = 839;

        paid = 840;

        paid = 841;

        paid = 842;

        paid = 843;

        paid = 844;

        paid = 845;

        paid = 846;

        paid = 847;

        paid = 848;

        paid = 849;

        paid = 850;

        paid = 851;

        paid = 852;

        paid = 853;

        paid = 854;

        paid = 855;

        paid = 856;

        paid = 857;

        paid = 858;

        paid = 859;

        paid = 860;

        paid = 861;

        paid = 862;

        paid = 863;

        paid = 864;

        paid = 865;

        paid = 866;

        paid = 867;

        // The request reaches the superclass exactly as it came in, and this call is the method's
        // only link to the handler given at construction. Any later step in handling, and any
        // exception it throws, comes from RequestHandler rather than from this class.
        super.handleRequest(request);
    }
}
