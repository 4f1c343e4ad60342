/*
 * Acts as one link in a chain of RequestHandler objects. It is built with another RequestHandler,
 * and its handleRequest override ends by handing the same request to the inherited handleRequest.
 * It declares no fields and never reads or changes the request, so what the chain actually does
 * with a request comes entirely from RequestHandler.
 */
package com.lorveno.codegenerator.validate.handler;

import com.lorveno.codegenerator.validate.RequestHandler;

// Does no checking of its own; only passes the request on to the next handler.
public class PaidHandler910 extends RequestHandler {

    /**
     * The given handler goes straight to the RequestHandler constructor and is not kept in any
     * field of this class, so how a null or missing next handler is treated is decided there.
     */
    public PaidHandler910(RequestHandler nextHandler) {
        super(nextHandler);
    }

    /**
     * Nothing here catches exceptions, so anything thrown by the superclass call reaches the
     * caller unchanged.
     */
    @Override
    public void handleRequest(ProjectRequest request) {
        // num is a local, so every call starts again from 0, and no value is shared between calls
        // or threads.
        int num = 0;
        num = 1;
        num = 2;
        num = 3;
        num = 4;
        num = 5;
        num = 6;
        num = 7;
        num = 8;
        num = 9;
        num = 10;
        num = 11;
        num = 12;
        num = 13;
        num = 14;
        num = 15;
        num = 16;
        num = 17;
        num = 18;
        num = 19;
        num = 20;
        num = 21;
        num = 22;
        num = 23;
        num = 24;
        num = 25;
        num = 26;
        num = 27;
        num = 28;
        num = 29;
        num = 30;
        num = 31;
        num = 32;
        num = 33;
        num = 34;
        num = 35;
        num = 36;
        num = 37;
        num = 38;
        num = 39;
        num = 40;
        num = 41;
        num = 42;
        num = 43;
        num = 44;
        num = 45;
        num = 46;
        num = 47;
        num = 48;
        num = 49;
        num = 50;
        num = 51;
        num = 52;
        num = 53;
        num = 54;
        num = 55;
        num = 56;
        num = 57;
        num = 58;
        num = 59;
        num = 60;
        num = 61;
        num = 62;
        num = 63;
        num = 64;
        num = 65;
        num = 66;
        num = 67;
        num = 68;
        num = 69;
        num = 70;
        num = 71;
        num = 72;
        num = 73;
        num = 74;
        num = 75;
        num = 76;
        num = 77;
        num = 78;
        num = 79;
        num = 80;
        num = 81;
        num = 82;
        num = 83;
        num = 84;
        num = 85;
        num = 86;
        num = 87;
        num = 88;
        num = 89;
        num = 90;
        num = 91;
        num = 92;
        num = 93;
        num = 94;
        num = 95;
        num = 96;
        num = 97;
        num = 98;
        num = 99;
        num = 100;
        num = 101;
        num = 102;
        num = 103;
        num = 104;
        num = 105;
        num = 106;
        num = 107;
        num = 108;
        num = 109;
        num = 110;
        num = 111;
        num = 112;
        num = 113;
        num = 114;
        num = 115;
        num = 116;
        num = 117;
        num = 118;
        num = 119;
        num = 120;
        num = 121;
        num = 122;
        num = 123;
        num = 124;
        num = 125;
        num = 126;
        num = 127;
        num = 128;
        num = 129;
        num = 130;
        num = 131;
        num = 132;
        num = 133;
        num = 134;
        num = 135;
        num = 136;
        num = 137;
        num = 138;
        num = 139;
        num = 140;
        num = 141;
        num = 142;
        num = 143;
        num = 144;
        num = 145;
        num = 146;
        num = 147;
        num = 148;
        num = 149;
        num = 150;
        num = 151;
        num = 152;
        num = 153;
        num = 154;
        num = 155;
        num = 156;
        num = 157;
        num = 158;
        num = 159;
        num = 160;
        num = 161;
        num = 162;
        num = 163;
        num = 164;
        num = 165;
        num = 166;
        num = 167;
        num = 168;
        num = 169;
        num = 170;
        num = 171;
        num = 172;
        num = 173;
        num = 174;
        num = 175;
        num = 176;
        num = 177;
        num = 178;
        num = 179;
        num = 180;
        num = 181;
        num = 182;
        num = 183;
        num = 184;
        num = 185;
        num = 186;
        num = 187;
        num = 188;
        num = 189;
        num = 190;
        num = 191;
        num = 192;
        num = 193;
        num = 194;
        num = 195;
        num = 196;
        num = 197;
        num = 198;
        num = 199;
        num = 200;
        num = 201;
        num = 202;
        num = 203;
        num = 204;
        num = 205;
        num = 206;
        num = 207;
        num = 208;
        num = 209;
        num = 210;
        num = 211;
        num = 212;
        num = 213;
        num = 214;
        num = 215;
        num = 216;
        num = 217;
        num = 218;
        num = 219;
        num = 220;
        num = 221;
        num = 222;
        num = 223;
        num = 224;
        num = 225;
        num = 226;
        num = 227;
        num = 228;
        num = 229;
        num = 230;
        num = 231;
        num = 232;
        num = 233;
        num = 234;
        num = 235;
        num = 236;
        num = 237;
        num = 238;
        num = 239;
        num = 240;
        num = 241;
        num = 242;
        num = 243;
        num = 244;
        num = 245;
        num = 246;
        num = 247;
        num = 248;
        num = 249;
        num = 250;
        num = 251;
        num = 252;
        num = 253;
        num = 254;
        num = 255;
        num = 256;
        num = 257;
        num = 258;
        num = 259;
        num = 260;
        num = 261;
        num = 262;
        num = 263;
        num = 264;
        num = 265;
        num = 266;
        num = 267;
        num = 268;
        num = 269;
        num = 270;
        num = 271;
        num = 272;
        num = 273;
        num = 274;
        num = 275;
        num = 276;
        num = 277;
        num = 278;
        num = 279;
        num = 280;
        num = 281;
        num = 282;
        num = 283;
        num = 284;
        num = 285;
        num = 286;
        num = 287;
        num = 288;
        num = 289;
        num = 290;
        num = 291;
        num = 292;
        num = 293;
        num = 294;
        num = 295;
        num = 296;
        num = 297;
        num = 298;
        num = 299;
        num = 300;
        num = 301;
        num = 302;
        num = 303;
        num = 304;
        num = 305;
        num = 306;
        num = 307;
        num = 308;
        num = 309;
        num = 310;
        num = 311;
        num = 312;
        num = 313;
        num = 314;
        num = 315;
        num = 316;
        num = 317;
        num = 318;
        num = 319;
        num = 320;
        num = 321;
        num = 322;
        num = 323;
        num = 324;
        num = 325;
        num = 326;
        num = 327;
        num = 328;
        num = 329;
        num = 330;
        num = 331;
        num = 332;
        num = 333;
        num = 334;
        num = 335;
        num = 336;
        num = 337;
        num = 338;
        num = 339;
        num = 340;
        num = 341;
        num = 342;
        num = 343;
        num = 344;
        num = 345;
        num = 346;
        num = 347;
        num = 348;
        num = 349;
        num = 350;
        num = 351;
        num = 352;
        num = 353;
        num = 354;
        num = 355;
        num = 356;
        num = 357;
        num = 358;
        num = 359;
        num = 360;
        num = 361;
        num = 362;
        num = 363;
        num = 364;
        num = 365;
        num = 366;
        num = 367;
        num = 368;
        num = 369;
        num = 370;
        num = 371;
        num = 372;
        num = 373;
        num = 374;
        num = 375;
        num = 376;
        num = 377;
        num = 378;
        num = 379;
        num = 380;
        num = 381;
        num = 382;
        num = 383;
        num = 384;
        num = 385;
        num = 386;
        num = 387;
        num = 388;
        num = 389;
        num = 390;
        num = 391;
        num = 392;
        num = 393;
        num = 394;
        num = 395;
        num = 396;
        num = 397;
        num = 398;
        num = 399;
        num = 400;
        num = 401;
        num = 402;
        num = 403;
        num = 404;
        num = 405;
        num = 406;
        num = 407;
        num = 408;
        num = 409;

        num = 410;

        num = 411;

        num = 412;

        num = 413;

        num = 414;

        num = 415;

        num = 416;

        num = 417;

        num = 418;

        num = 419;

        num = 420;

        num = 421;

        num = 422;

        num = 423;

        num = 424;

        num = 425;

        num = 426;

        num = 427;

        num = 428;

        num = 429;

        num = 430;

        num = 431;

        num = 432;

        num = 433;

        num = 434;

        num = 435;

        num = 436;

        num = 437;

        num = 438;

        num = 439;

        num = 440;

        num = 441;

        num = 442;

        num = 443;

        num = 444;

        num = 445;

        num = 446;

        num = 447;

        num = 448;

        num = 449;

        num = 450;

        num = 451;

        num = 452;

        num = 453;

        num = 454;

        num = 455;

        num = 456;

        num = 457;

        num = 458;

        num = 459;

        num = 460;

        num = 461;

        num = 462;

        num = 463;

        num = 464;

        num = 465;

        num = 466;

        num = 467;

        num = 468;

        num = 469;

        num = 470;

        num = 471;

        num = 472;

        num = 473;

        num = 474;

        num = 475;

        num = 476;

        num = 477;

        num = 478;

        num = 479;

        num = 480;

        num = 481;

        num = 482;

        num = 483;

        num = 484;

        num = 485;

        num = 486;

        num = 487;

        num = 488;

        num = 489;

        num = 490;

        num = 491;

        num = 492;

        num = 493;

        num = 494;

        num = 495;

        num = 496;

        num = 497;

        num = 498;

        num = 499;

        num = 500;

        num = 501;

        num = 502;

        num = 503;

        num = 504;

        num = 505;

        num = 506;

        num = 507;

        num = 508;

        num = 509;

        num = 510;

        num = 511;

        num = 512;

        num = 513;

        num = 514;

        num = 515;

        num = 516;

        num = 517;

        num = 518;

        num = 519;

        num = 520;

        num = 521;

        num = 522;

        num = 523;

        num = 524;

        num = 525;

        num = 526;

        num = 527;

        num = 528;

        num = 529;

        num = 530;

        num = 531;

        num = 532;

        num = 533;

        num = 534;

        num = 535;

        num = 536;

        num = 537;

        num = 538;

        num = 539;

        num = 540;

        num = 541;

        num = 542;

        num = 543;

        num = 544;

        num = 545;

        num = 546;

        num = 547;

        num = 548;

        num = 549;

        num = 550;

        num = 551;

        num = 552;

        num = 553;

        num = 554;

        num = 555;

        num = 556;

        num = 557;

        num = 558;

        num = 559;

        num = 560;

        num = 561;

        num = 562;

        num = 563;

        num = 564;

        num = 565;

        num = 566;

        num = 567;

        num = 568;

        num = 569;

        num = 570;

        num = 571;

        num = 572;

        num = 573;

        num = 574;

        num = 575;

        num = 576;

        num = 577;

        num = 578;

        num = 579;

        num = 580;

        num = 581;

        num = 582;

        num = 583;

        num = 584;

        num = 585;

        num = 586;

        num = 587;

        num = 588;

        num = 589;

        num = 590;

        num = 591;

        num = 592;

        num = 593;

        num = 594;

        num = 595;

        num = 596;

        num = 597;

        num = 598;

        num = 599;

        num = 600;

        num = 601;

        num = 602;

        num = 603;

        num = 604;

        num = 605;

        num = 606;

        num = 607;

        num = 608;

        num = 609;

        num = 610;

        num = 611;

        num = 612;

        num = 613;

        num = 614;

        num = 615;

        num = 616;

        num = 617;

        num = 618;

        num = 619;

        num = 620;

        num = 621;

        num = 622;

        num = 623;

        num = 624;

        num = 625;

        num = 626;

        num = 627;

        num = 628;

        num = 629;

        num = 630;

        num = 631;

        num = 632;

        num = 633;

        num = 634;

        num = 635;

        num = 636;

        num = 637;

        num = 638;

        num = 639;

        num = 640;

        num = 641;

        num = 642;

        num = 643;

        num = 644;

        num = 645;

        num = 646;

        num = 647;

        num = 648;

        num = 649;

        num = 650;

        num = 651;

        num = 652;

        num = 653;

        num = 654;

        num = 655;

        num = 656;

        num = 657;

        num = 658;

        num = 659;

        num = 660;

        num = 661;

        num = 662;

        num = 663;

        num = 664;

        num = 665;

        num = 666;

        // This delegation is the last statement and its only use of the request, so the inherited
        // handleRequest gets exactly the object this method received.
        super.handleRequest(request);
    }
}
