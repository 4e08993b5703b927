/*
 * Runs two Spark jobs one after the other in local mode. main counts word occurrences in a text
 * file after stripping some punctuation, prints each word with its total, then closes its context
 * and calls Code on a new instance. Code reads weighted directed edges from a CSV file and keys
 * each edge by its end vertex. It broadcasts the full edge list and extends each edge by every
 * edge leaving its end vertex, printing each two-edge path that does not revisit a vertex,
 * together with the product of its weights. The jobs share no data, and only one Spark context is
 * open at any time.
 */
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.apache.spark.api.java.function.VoidFunction;
import org.apache.spark.broadcast.Broadcast;

import scala.Tuple2;

public class test {
	/**
	 * Path and Name are joined with no separator added, so Path has to end in a slash; the joined
	 * path is resolved against the working directory.
	 */
	static String Path = "src/";
	static  String Name="Hanoi  Washington underline open access to East Vietnam Sea expect aircraft carrier visit.txt";
	String Data="Hanoi and Washington have agreed over a free and open East Vietnam Sea for the international community, looking forward to a plan that a U.S. aircraft carrier will visit Vietnam for the first time next year.\r\n\r\n" + 
			"U.S. President Donald Trump paid a state visit to Vietnam on Saturday and Sunday.\r\n\r\n" + 
			"At the end of this visit, the two sides issued a joint statement, in which they emphasized the importance of free and open access to the East Vietnam Sea, as well as “freedom of navigation and over-flight” in the maritime area.\r\n\r\n" + 
			"China now claims most of the East Vietnam Sea without providing any legal ground.\r\n\r\n" + 
			"Beijing even militarizes some reclaimed geographical features it seized from Vietnam in the past.\r\n\r\n" + 
			"Vietnamese State President Tran Dai Quang and U.S. President Trump “underscored their commitment to deepen defense cooperation and shared resolve to address regional security challenges.”\r\n\r\n" + 
			"“Both leaders welcomed the plan for the first visit to a Vietnamese port by a United States aircraft carrier in 2018,” according to the joint statement.\r\n\r\n" + 
			"President Quang thanked the U.S. government for the transfer of a Hamilton-class Coast Guard cutter to help improve Vietnam’s maritime security and law enforcement capabilities.\r\n\r\n" + 
			"Hanoi and Washington also expressed their concerns over North Korea’s “nuclear weapons and ballistic missile programs and tests, which violate United Nations Security Council resolutions and threaten international peace and security.”\r\n\r\n" + 
			"President Quang and U.S. President Trump both “reaffirmed the importance of continued cooperation to address the legacies of war,” including “dioxin remediation at Da Nang Airport” in central Vietnam and “remediation at Bien Hoa Airport” in the southern region.\r\n\r\n" + 
			"“The two leaders committed to cooperation in the removal of explosive remnants of war,” the joint statement reads.\r\n\r\n" + 
			"Below is the full text of the joint statement:\r\n\r\n" + 
			"1. At the invitation of President of the Socialist Republic of Viet Nam Tran Dai Quang, President of the United States of America Donald J. Trump paid a State visit to Ha Noi, November 11 – 12, 2017.  The two leaders discussed measures to strengthen and expand the Comprehensive Partnership between the two countries based on mutual understanding, shared interests, and a common desire to promote peace, cooperation, prosperity and security in the Indo-Pacific. Both leaders reaffirmed their commitment to deepening ties on the basis of previous Joint Statements between the two sides, respect for the United Nations Charter and international law, and each other’s independence, sovereignty, territorial integrity, and respective political systems.\r\n\r\n" + 
			"2. President Trump congratulated Viet Nam on hosting a successful Asia Pacific Economic Cooperation Leaders’ Meeting in Da Nang. The two leaders reaffirmed their intent to continue high-level contacts and exchanges of delegations, and to strengthen existing dialogue mechanisms, including party-to-party dialogues. Both sides highlighted the expanding and mutually-beneficial economic relations between the United States and Viet Nam, and underscored their shared desire to create jobs and favorable conditions for commerce and business in both countries.\r\n\r\n" + 
			"3. The two leaders pledged to deepen and expand the bilateral trade and investment relationship through formal mechanisms, including the Trade and Investment Framework Agreement (TIFA). They welcomed the return of market access for U.S. distiller’s dried grains into the Vietnamese market and new market access for Vietnamese star apples into the US market. They committed to seek resolution for remaining agricultural trade issues, including siluriformes, shrimp, mangos, and to promote free and fair trade and investment in priority areas, including electronic payment services, automobiles and intellectual property rights enforcement.\r\n\r\n" + 
			"4. The two leaders welcomed the announcement of more than US$12 billion in new commercial agreements during President Trump’s visit. Both leaders also welcomed expanding bilateral energy ties, including discussions between companies from both sides on Viet Nam’s import of liquefied natural gas from the United States, as well as steps by Viet Nam to enhance its capacity for solar power generation with the support of the United States.\r\n\r\n" + 
			"5. The two leaders underscored their commitment to deepen defense cooperation and shared resolve to address regional security challenges. President Tran Dai Quang thanked the United States government for the transfer of a Hamilton-class Coast Guard cutter to help improve Viet Nam’s maritime security and law enforcement capabilities. Both leaders welcomed the plan for the first visit to a Vietnamese port by a United States aircraft carrier in 2018. They affirmed the 2018 – 2020 Plan of Action for US – Viet Nam Defense Cooperation to implement the 2011 Memorandum of Understanding (MOU) on Advancing Bilateral Defense Cooperation and the 2015 Joint Vision Statement on Defense Relations, strengthening bilateral defense relations in areas of maritime security, humanitarian assistance and disaster relief, peacekeeping operations, and overcoming war legacy issues. In this regard, the two leaders welcomed the early visit of the US Secretary of Defense to Viet Nam.\r\n\r\n" + 
			"6. The two leaders underscored that the two countries would deepen and gradually expand security and intelligence cooperation, enhancing information sharing and joint training on issues of mutual concern. The leaders expressed the intent to strengthen cooperation on cyber security through increased exchanges of delegations and information sharing, in order to promote an open and secure cyberspace. President Tran Dai Quang expressed interest in closer collaboration on aviation safety and security and counterterrorism.\r\n\r\n" + 
			"7. Both leaders reaffirmed the importance of continued cooperation to address the legacies of war. In this regard, President Tran Dai Quang expressed appreciation for the United States’ contribution to the successful dioxin remediation at Da Nang Airport and welcomed the United States’ commitment to contribute to remediation at Bien Hoa Airport. He welcomed further US assistance for persons with disabilities. President Trump expressed his appreciation for Vietnam’s full and continued cooperation in accounting for U.S. personnel still missing from the war, and pledged to cooperate with Viet Nam in its efforts to locate its missing soldiers. The two leaders committed to cooperation in the removal of explosive remnants of war.\r\n\r\n" + 
			"8. Both leaders affirmed their support for enhancing people-to-people ties to strengthen mutual understanding, cooperation and friendship between the two peoples, including through professional and academic exchanges, the launch of the Fulbright University Viet Nam, US$500.000 in Vietnam Education Foundation (VEF) alumni grants, and the arrival of the first ever Peace Corps volunteers in Viet Nam.\r\n\r\n" + 
			"9. President Donald Trump and President Tran Dai Quang welcomed the exchange of agreed minutes on the intent of the United States to acquire the “D30” site in Ha Noi for the construction of a new Embassy facility, in accordance with the laws of both countries. President Donald Trump reiterated U.S. support for Viet Nam to acquire better diplomatic and consular facilities in the United States.\r\n\r\n" + 
			"10. The two leaders recognized the importance of protecting and promoting human rights.\r\n\r\n" + 
			"11. The two leaders discussed and welcomed initiatives to preserve peace and stability and to advance cooperation and development in the Indo-Pacific. They recognized the central role of the Association of Southeast Asian Nations (ASEAN) in the region, and pledged to respect and to support the centrality and unity of ASEAN in the evolving regional architecture. [Both sides expressed support for ASEAN to play a stronger role in addressing traditional and non-traditional security issues, such as terrorism, natural disasters and humanitarian crises, illegal drugs, and transnational criminal organizations]. Both sides committed to deepening the US – ASEAN Strategic Partnership based on the principles outlined in the 2016 Sunnylands Declaration. They welcomed the 50th anniversary of ASEAN’s founding and the 40th anniversary of ASEAN – US relations, and looked forward to commemorative activities, including the ASEAN – US Commemorative Summit in Manila on November 13, 2017.\r\n\r\n" + 
			"12. Both leaders expressed grave concern over the DPRK’s nuclear weapons and ballistic missile programs and tests, which violate United Nations Security Council resolutions and threaten international peace and security. They urged all countries around the world to fully and strictly implement all relevant United Nations Security Council resolutions, and agreed to deepen bilateral cooperation to ensure their effective enforcement. The two leaders agreed on the importance of the peaceful denuclearization of the Korean Peninsula.\r\n\r\n" + 
			"13. The two leaders underscored the strategic importance to the international community of free and open access to the South China Sea, the importance of unimpeded lawful commerce, and the need to respect freedom of navigation and over-flight, and other lawful uses of the sea. The two sides reiterated the stance on the South China Sea in the previous Viet Nam – U.S. and ASEAN – U.S. Joint statements, including their call on parties to refrain from escalatory actions, the militarization of disputed features, and unlawful restrictions on freedom of the seas. They reaffirmed their shared commitment to the peaceful settlement of disputes in accordance with international law, including full respect for legal and diplomatic processes. They called for the full and effective implementation of the Declaration on the Conduct of Parties in the South China Sea (DOC), and an early conclusion to an effective, legally binding Code of Conduct for the South China Sea (COC). They further called for all South China Sea claimants to clarify and comport their maritime claims in accordance with the international law of the sea as reflected in 1982 United Nations Convention on the Law of the Sea and to implement their international legal obligations in good faith in managing or resolving these disputes.\r\n\r\n" + 
			"14. The leaders noted that, as a partner of the Mekong River Commission (MRC) and a founding member of the Lower Mekong Initiative (LMI), the United States supports the efforts of the Lower Mekong countries to sustainably manage the region’s water and environmental resources for the benefit of all. President Tran Dai Quang acknowledged the United States’ leading role in reducing global carbon emissions and innovating clean energy technologies, and thanked the United States for its assistance to Viet Nam in advancing climate mitigation and adaptation.”";
	
	/**
	 * Counts how often each word occurs in the file named by Path and Name, and prints each word
	 * with its count. Then runs the two-edge path job, Code().
	 */
	public static void main(String[] args) {
		// local[*] runs the job inside this JVM with as many worker threads as there are cores.
		SparkConf conf = new SparkConf().setAppName("test").setMaster("local[*]");
		JavaSparkContext sc = new JavaSparkContext(conf);
		// Each element of input is one line of the file, without its line terminator.
		JavaRDD<String> input=sc.textFile(Path+Name);
		// The function interface is used raw, so the argument arrives as an Object and is cast
		// back to String before use.
		JavaPairRDD<String, Integer> L0 = input.flatMapToPair((PairFlatMapFunction & Serializable)given->{
			String line=(String) given;
			// Hyphens, curly double quotes, plus signs, periods, carets, colons and commas are
			// removed before splitting on single spaces. So "Hamilton-class" becomes one token
			// "Hamiltonclass", and "Vietnam’s" stays distinct from "Vietnam" because the curly
			// apostrophe is kept. Case is kept too, so "The" and "the" are counted apart. A run of
			// spaces, or an empty line, yields empty tokens, which are not words.
			List<String> words = Arrays.asList(line.trim().replaceAll("[\\-\\”\\“\\+\\.\\^:,]", "").split(" "));
			// A fresh list is built for each line, so pairs from different lines never share
			// state.
			List<Tuple2<String,Integer>>  data = new ArrayList();
			// Every token but an empty one becomes a (word, 1) pair.
			words.forEach(word-> {if(!word.isEmpty()) data.add(new Tuple2(word,1));});
			// A line that yields no non-empty tokens returns an empty iterator and adds no pairs.
			return data.iterator();
		});

		
		// Sums the 1s per word, combining within each partition before the shuffle. For example,
		// ("the",1), ("the",1) and ("the",1) reduce to ("the",3). Addition is associative and
		// commutative, which reduceByKey needs because the merge order is not fixed.
		JavaPairRDD<String, Integer> L1=L0.reduceByKey((Function2 & Serializable)(first, second)->{
			Integer li=(Integer) first;
			Integer lt=(Integer) second;
			return li+lt;
		});
		
		
		// foreach runs on the executors, so in local mode the lines appear on this console. The
		// order follows partition processing and is not sorted by word or count.
		L1.foreach((VoidFunction & Serializable)pair->{
			Tuple2<String, Integer> l1=(Tuple2<String, Integer>) pair;
			// Each output line holds the word, two tabs, then its total, for example "carrier"
			// followed by two tabs and "3".
			System.out.println(l1._1.toString()+"\t\t"+l1._2.toString());
		});
		
		// The first context has to be closed before Code creates its own, because a JVM holds only
		// one active SparkContext at a time.
		sc.close();
		new test().Code();
	}
	/**
	 * Builds every two-edge path from the edge list in input/output.csv and prints each path with
	 * the product of its two edge weights. It opens its own Spark context and closes it in the
	 * finally block, even when a job throws.
	 */
	private void Code(){
		SparkConf conf = new SparkConf().setAppName("test").setMaster("local[*]");
		JavaSparkContext sc = new JavaSparkContext(conf);
		try {
		// Each line is read as source,destination,weight.
		JavaRDD<String> textFile = sc.textFile("input/output.csv");
		JavaPairRDD<String, Tuple2> L0 = textFile.mapToPair(line->{
			// Splitting on commas handles no quoting. A line with fewer than three fields throws
			// ArrayIndexOutOfBoundsException, and a non-numeric weight, such as one in a header
			// row, makes Double.parseDouble throw NumberFormatException, which fails the job.
			String[] arr= line.split(",");
			ArrayList<String>  arrEdges = new ArrayList();
			arrEdges.add( arr[0]);
			arrEdges.add( arr[1]);
			
			
			// The key is the destination vertex, so the record describes a path ending there. For
			// example, "A,B,0.5" becomes ("B", (0.5, [A, B])).
			return new Tuple2(arr[1], new Tuple2(Double.parseDouble(arr[2]),arrEdges));
		});
		
		
		// collect pulls every (weight, [source, destination]) value to the driver, and the
		// broadcast gives each executor one read-only copy. The whole edge list has to fit in
		// driver and executor memory.
		Broadcast<List<Tuple2>> broadcast_L0 = sc.broadcast(L0.values().collect());
		
		// extend each path by every edge leaving its end vertex that does not revisit a vertex
		JavaRDD<Tuple2> L1 = L0.flatMap(li->{
		
			// Every path record is checked against every broadcast edge, so the work grows with
			// the square of the edge count.
			List<Tuple2> val_L0=broadcast_L0.value();
			List<Tuple2> listRes = new ArrayList();
			// arrRoad is the vertex list of the path so far. It is only read here, never changed.
			ArrayList<String> arrRoad = (ArrayList<String>) li._2._2;
			for(Tuple2 edge:val_L0) {
				ArrayList<String>  EdgeVertexes = (ArrayList<String>) edge._2;
				// An edge qualifies when it starts at this path's end vertex and its end vertex is
				// not yet on the path. This rules out going straight back, as in A→B→A, and also a
				// self-loop such as B→B.
				if(li._1().equals(EdgeVertexes.get(0))&&arrRoad.indexOf(EdgeVertexes.get(1))==-1) {
					// Each extension gets its own copy of the path, so sibling extensions never
					// share or overwrite one list.
					ArrayList<String> arrTMP = new ArrayList(arrRoad);
					arrTMP.add(EdgeVertexes.get(1));
					// The new key is the new end vertex, and the weight is the product of the two
					// edge weights. For example, A,B,0.5 and B,C,0.5 give ("C", (0.25, [A, B,
					// C])).
					Tuple2<String,Tuple2> rs = new Tuple2(EdgeVertexes.get(1),new Tuple2((Double)edge._1*(Double)li._2._1,arrTMP));
					listRes.add(rs);
				}
			}
			// An edge whose end vertex has no outgoing edge yields an empty iterator and therefore
			// no paths.
			return listRes.iterator();
			
		});
		
		// The paths come from a single extension step, so each printed path has exactly three
		// vertices. The print order depends on partitions.
		L1.foreach(a->{
			// Prints the end vertex, a tab, then the Tuple2 text, for example "C", a tab and
			// "(0.25,[A, B, C])".
			System.out.println(a._1.toString()+"\t"+a._2.toString());
		});
		} finally {
			// Closing in finally releases the context even when reading, parsing or printing
			// throws.
			sc.close();
		}

	}

}
